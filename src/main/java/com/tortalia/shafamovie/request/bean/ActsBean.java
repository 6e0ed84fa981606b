/*
 * A data holder whose seven fields are filled through setters. Only name, desc, type,
 * pictureaddress and videoaddress can be read back, while id and createtime have setters only, so
 * they are stored but cannot be read through this class.
 */
package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;
import com.request.base.api.tools.AppTools;

/**
 * One promotion (act): a picture, and for type 2 also a video address.
 */
public class ActsBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String desc;
	/**
	 * Kept as an int although setType takes text, so callers compare numbers: for "2", getType
	 * returns 2.
	 */
	private int type;
	private String pictureaddress;
	private String videoaddress;
	private String createtime;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	/**
	 * Takes the type as text; anything that is not a number gives 0.
	 */
	public void setType(String type) {
		this.type = AppTools.parseInt(type, 0);
	}

	public String getPictureaddress() {
		return pictureaddress;
	}

	public void setPictureaddress(String pictureaddress) {
		this.pictureaddress = pictureaddress;
	}

	public String getVideoaddress() {
		return videoaddress;
	}

	public void setVideoaddress(String videoaddress) {
		this.videoaddress = videoaddress;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
