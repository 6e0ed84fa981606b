/*
 * Plain holder for an int repay status, which stays 0 until setRepayStatus is called.
 */
package com.tortalia.shafamovie.request.response;

import com.request.base.api.json.BaseResponse;

public class VipRepayResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private int repayStatus;

	public int getRepayStatus() {
		return repayStatus;
	}

	public void setRepayStatus(int replayStatus) {
		this.repayStatus = replayStatus;
	}
}
