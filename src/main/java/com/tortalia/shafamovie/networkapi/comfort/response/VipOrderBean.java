/*
 * Holds an order's orderid, userid and alipayurl strings; each getter hands its field to
 * AppTools.getString with "UnKnow" and each setter stores the value as given.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.tools.AppTools;

public class VipOrderBean {

	private String orderid;
	private String userid;
	private String alipayurl;

	public String getAlipayurl() {
		return AppTools.getString(alipayurl, "UnKnow");
	}

	public String getOrderid() {
		return AppTools.getString(orderid, "UnKnow");
	}
	
	public String getUserid() {
		return AppTools.getString(userid, "UnKnow");
	}

	public void setAlipayurl(String alipayurl) {
		this.alipayurl = alipayurl;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}

}
