/*
 * Response carrying one VipPayResultBean in vprb, created at construction so it starts non-null.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.json.BaseResponse;

public class VipPayResultResponse extends BaseResponse {

	private static final long serialVersionUID = 3385385717403916624L;

	public VipPayResultBean vprb = new VipPayResultBean();

}
