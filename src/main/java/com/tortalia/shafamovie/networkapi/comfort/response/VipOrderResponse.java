/*
 * Response carrying one VipOrderBean in vob, created at construction so it starts non-null.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.json.BaseResponse;

public class VipOrderResponse extends BaseResponse {

	private static final long serialVersionUID = -6893777769208368242L;

	public VipOrderBean vob = new VipOrderBean();

}
