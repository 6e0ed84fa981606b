/*
 * Holds one background picture's server fields; only address has a getter, and the other fields
 * only take values.
 */
package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;

/**
 * One background picture offered by the server.
 */
public class BkgroundBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The picture's location as the server gives it; the only field this class returns.
	 */
	private String address;
	private int status;
	private int recommend;
	private String createTime;

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
