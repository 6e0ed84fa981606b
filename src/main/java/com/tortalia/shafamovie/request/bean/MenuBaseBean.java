/*
 * Base for menu entries, holding an integer video id and an optional TelevisionBrifBean, both set
 * after construction.
 */
package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;

public class MenuBaseBean  extends EntityBase {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Reads 0 until setVideoId is called; HomeSecondMenuBean sorts on this value.
	 */
	private int mVideoId;
	private TelevisionBrifBean mTelevisonBrifInfo;
	public int getVideoId() {
		return mVideoId;
	}
	public void setVideoId(int videoId) {
		this.mVideoId = videoId;
	}
	public TelevisionBrifBean getTelevisonBrifInfo() {
		return mTelevisonBrifInfo;
	}
	public void setTelevisonBrifInfo(TelevisionBrifBean televisonBrifInfo) {
		this.mTelevisonBrifInfo = televisonBrifInfo;
	}

}
