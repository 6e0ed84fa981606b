/*
 * Takes an advertisement's fields through setters only; nothing in this class reads them back.
 */
package com.tortalia.shafamovie.request.response;

import com.request.base.api.json.BaseResponse;

/**
 * One advertisement, as the server describes it.
 */
public class AdsResponse extends BaseResponse {

	private String name;
	private String id;
	private int status;
	/**
	 * length and status are whole numbers stored as set; no unit or range is checked here.
	 */
	private int length;
	private String address;
	private String createTime;
	private String adsUrl;

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setAdsUrl(String adsUrl) {
		this.adsUrl = adsUrl;
	}

}
