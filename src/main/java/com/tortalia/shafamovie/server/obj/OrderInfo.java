package com.tortalia.shafamovie.server.obj;

import com.tortalia.shafamovie.utils.Utils;

/**
 * 订单信息: one order of a film for one pay type. payUrl is what the QR code of the WeChat and
 * Alipay orders shows; a coupon order has only its order id. price stays null when the answer
 * gives none.
 * */
public class OrderInfo {

	String userId;
	String orderId;
	String payUrl;
	String price;

	public String getOrderId() {
		return orderId;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * True while the order has no pay url: a fresh OrderInfo, or an answer that gave none. The
	 * callers then ask for the order again.
	 */
	public boolean isNull() {
		return Utils.isNull(payUrl);
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
