/*
 * Stores the pay result as a string and converts it to an int each time it is read.
 */
package com.tortalia.shafamovie.request.response;

import com.request.base.api.json.BaseResponse;
import com.request.base.api.tools.AppTools;

public class SingleTicketPayResultResponse extends BaseResponse{
	
	public int getPayResult() {
		// Passes 0 to AppTools.parseInt as the default value.
		return AppTools.parseInt(payResult, 0);
	}

	public void setPayResult(String payResult) {
		this.payResult = payResult;
	}

	private String payResult;
	
	

}
