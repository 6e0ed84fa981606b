/*
 * Holds one user's VIP record as strings: userid, validstime, validetime, setmealid, setmealname
 * and price. Each getter hands its field to AppTools.getString together with the text "UnKnow",
 * while isEmpty checks the raw fields directly.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import android.text.TextUtils;

import com.request.base.api.tools.AppTools;

public class VipBean {

	private String userid;
	private String validstime;
	private String validetime;
	private String setmealid;
	private String setmealname;
	private String price;
	
	public String getPrice() {
		return AppTools.getString( price, "UnKnow" );
	}

	public String getSetmealid() {
		return AppTools.getString( setmealid, "UnKnow" );
	}
 
	public String getSetmealname() {
		return AppTools.getString( setmealname, "UnKnow" );
	}

	public String getUserid() {
		return AppTools.getString(userid, "UnKnow");
	}
	
	public String getValidetime() {
		return AppTools.getString(validetime, "UnKnow");
	}
	
	public String getValidstime() {
		return AppTools.getString(validstime, "UnKnow");
	}
	
	/**
	 * True only when userid and setmealid are both null or empty; userid "" with setmealid "3"
	 * gives false. The other four fields play no part.
	 */
	public boolean isEmpty() {
		if (TextUtils.isEmpty(userid) && TextUtils.isEmpty(setmealid)) {
			return true;
		}
		return false;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setSetmealid(String setmealid) {
		this.setmealid = setmealid;
	}
	
	public void setSetmealname(String setmealname) {
		this.setmealname = setmealname;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public void setValidetime(String validetime) {
		this.validetime = validetime;
	}
	
	public void setValidstime(String validstime) {
		this.validstime = validstime;
	}

}
