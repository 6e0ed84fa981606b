/*
 * Plain holder for a QR URL string, which stays null until setQrUrl is called.
 */
package com.tortalia.shafamovie.request.response;

import com.request.base.api.json.BaseResponse;

public class GetQRResponse extends BaseResponse {

	private String qrUrl;

	public String getQrUrl() {
		return qrUrl;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}


	
}
