/*
 * Plain holder for a numeric pay result and an expiry time string.
 */
package com.tortalia.shafamovie.request.response;

import com.request.base.api.json.BaseResponse;

public class MoviePayResultResponse extends BaseResponse{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 if setPayResult is never called. exptime stays null until it is set.
	 */
	private int payResult;

	private String exptime;
	
	public int getPayResult() {
		return payResult;
	}
	

	public void setPayResult(int payResult) {
		this.payResult = payResult;
	}

	public String getExptime() {
		return exptime;
	}

	public void setExptime(String exptime) {
		this.exptime = exptime;
	}

}
