/*
 * Holds a payment result's userid, status, orderid and setmealid strings. Unlike the other VIP
 * beans, its getters pair each field with "" rather than "UnKnow" when calling AppTools.getString.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.tools.AppTools;

public class VipPayResultBean {

	private String userid;
	private String status;
	private String orderid;
	private String setmealid;

	public String getOrderid() {
		return AppTools.getString(orderid, "");
	}

	public String getSetmealid() {
		return AppTools.getString(setmealid, "");
	}

	public String getStatus() {
		return AppTools.getString(status, "");
	}

	public String getUserid() {
		return AppTools.getString(userid, "");
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setSetmealid(String setmealid) {
		this.setmealid = setmealid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
