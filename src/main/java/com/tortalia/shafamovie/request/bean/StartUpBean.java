package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;

/**
 * One start-up picture. hashCode is the text form of the URL's String.hashCode.
 */
public class StartUpBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String url;
	private String hashCode;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

}
