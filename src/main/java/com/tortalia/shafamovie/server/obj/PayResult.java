package com.tortalia.shafamovie.server.obj;

/**
 * 支付结果: result 1 paid, 0 not paid (also when the question could not be asked), -1 no data.
 * exptime is when the purchase runs out, as the server gives it.
 * */
public class PayResult {

	int result;
	String exptime;

	public int getResult() {
		return result;
	}

	public void setExptime(String exptime) {
		this.exptime = exptime;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
