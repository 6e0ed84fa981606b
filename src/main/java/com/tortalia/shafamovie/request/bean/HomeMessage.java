/*
 * Holds the fields of one marquee message; only title can be read back here, while the id, time,
 * show type, HTML text and play url only take values.
 */
package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;

/**
 * One system message of the home marquee.
 */
public class HomeMessage extends EntityBase {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String time;
	private int showType;
	/**
	 * Kept exactly as given; nothing here renders or escapes it.
	 */
	private String htmlText;
	private String playUrl;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setHtmlText(String htmlText) {
		this.htmlText = htmlText;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

}
