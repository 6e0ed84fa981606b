/*
 * Plain holder for one payment record: pay type, pay result, order id, expiry time and movie id,
 * each a string with its own getter and setter and no checks.
 */
package com.tortalia.shafamovie.server.obj;

/**
 * 支付历史信息
 * */
public class PayHistory {
	
	String payType;
	String payResult;
	String orderId;
	/**
	 * Kept as the raw string from the caller; no date parsing happens here.
	 */
	String expiredtime;
	String movieId;
	public String getExpiredtime() {
		return expiredtime;
	}
	public String getMovieId() {
		return movieId;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getPayResult() {
		return payResult;
	}
	public String getPayType() {
		return payType;
	}
	public void setExpiredtime(String expiredtime) {
		this.expiredtime = expiredtime;
	}
	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	

}
