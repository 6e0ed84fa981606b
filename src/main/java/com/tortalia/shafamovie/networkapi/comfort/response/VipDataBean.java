/*
 * Holds one VIP package entry as strings: id, name, desc, price, putawaystime, putawayetime,
 * discountprice, sort, formnum and status. Most getters hand their field to AppTools.getString
 * with "UnKnow"; getDiscountprice and getMealName instead pick another field's value as the second
 * argument.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import android.text.TextUtils;

import com.request.base.api.tools.AppTools;

public class VipDataBean {

	private String id;
	private String name;
	private String desc;
	private String price;
	private String putawaystime;
	private String putawayetime;
	private String discountprice;
	private String sort;
	private String formnum;
	private String status;
	
	/**
	 * Reads desc, which is written through setDesc; the getter name does not match the field.
	 */
	public String getDescrib() {
		return AppTools.getString(desc, "UnKnow");
	}

	/**
	 * Chooses the second argument for AppTools.getString: price "30" with discountprice null or ""
	 * takes the first branch and pairs it with "30"; a null price, or any non-empty discountprice,
	 * falls to "UnKnow".
	 */
	public String getDiscountprice() {
		String discprice = "";
		if (price != null && TextUtils.isEmpty(discountprice)) {
			discprice = AppTools.getString(discountprice, price);
		} else {
			discprice = AppTools.getString(discountprice, "UnKnow");
		}
		return discprice;
	}

	public String getFormnum() {
		return AppTools.getString(formnum, "UnKnow");
	}

	public String getId() {
		return AppTools.getString(id, "UnKnow");
	}

	/**
	 * Passes name with getDescrib()'s result, itself built from desc and "UnKnow", so desc is
	 * evaluated on every call even when name is set.
	 */
	public String getMealName() {
		return AppTools.getString(name, getDescrib());
	}

	public String getPrice() {
		return AppTools.getString(price, "UnKnow");
	}

	public String getPutawayetime() {
		return AppTools.getString(putawayetime, "UnKnow");
	}

	public String getPutawaystime() {
		return AppTools.getString(putawaystime, "UnKnow");
	}

	public String getSort() {
		return AppTools.getString(sort, "UnKnow");
	}

	public String getStatus() {
		return AppTools.getString(status, "UnKnow");
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDiscountprice(String discountprice) {
		this.discountprice = discountprice;
	}

	public void setFormnum(String formnum) {
		this.formnum = formnum;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPutawayetime(String putawayetime) {
		this.putawayetime = putawayetime;
	}

	public void setPutawaystime(String putawaystime) {
		this.putawaystime = putawaystime;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
