/*
 * Carries a server return message and works out from it whether the user is bound.
 */
package com.tortalia.shafamovie.request.response;

import android.text.TextUtils;

import com.request.base.api.json.BaseResponse;

public class CommonResponse extends BaseResponse
{
	private boolean isBinded = true;
	private String returnMsg;

	public boolean isBinded(){
		return isBinded;
	}
	public String getReturnMsg()
	{
		// The default message is stored in the field, so later calls return it as well.
		if (TextUtils.isEmpty(returnMsg)) {
			returnMsg = "卡券支付失败,请校对后重试.";
		}
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg)
	{
		this.returnMsg = returnMsg;
		// This only ever sets isBinded to false. A later call with a different message leaves it
		// false.
		if (!TextUtils.isEmpty(returnMsg) && (returnMsg.equals("用户不存在") || returnMsg.equals("userID为空") || returnMsg.contains("请先绑定"))) {
			isBinded = false;
		}
	}
}
