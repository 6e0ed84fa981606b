/*
 * Response wrapping a single VipBean, created when the response is constructed.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.json.BaseResponse;

public class IsVipResponse extends BaseResponse {

	private static final long serialVersionUID = -3740868806722755818L;
	private VipBean vipbean = new VipBean();

	/**
	 * A null bean, as left by setVipbean(null), is replaced here with a fresh VipBean, so this
	 * getter never returns null.
	 */
	public VipBean getVipbean() {
		if( vipbean == null ) {
			vipbean = new VipBean();
		}
		return vipbean;
	}

	public void setVipbean(VipBean vipbean) {
		this.vipbean = vipbean;
	}

}
