package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;

/**
 * One title of the home screen's top strip. type holds the menu id that selects the second-level
 * list; newLivingType marks the carousel live-TV title.
 */
public class HomeMenuBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	private int type;
	private String name;
	private String url;
	private int newLivingType;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setNewLivingType(int newLivingType) {
		this.newLivingType = newLivingType;
	}

	/**
	 * Only newLivingType 1 marks the carousel live-TV title; 0, the default of titles without the
	 * key and of the fixed titles added on the home screen, does not.
	 */
	public boolean isNewLiveTelecast() {
		return newLivingType == 1;
	}

}
