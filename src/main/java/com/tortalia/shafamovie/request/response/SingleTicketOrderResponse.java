package com.tortalia.shafamovie.request.response;

import com.request.base.api.json.BaseResponse;

/**
 * An order for one film: its id, the user, the QR pay URL and the price.
 */
public class SingleTicketOrderResponse extends BaseResponse {

	private String userId;
	private String orderId;
	private String qrCodeUrl;
	private String price;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
