/*
 * Holds only the image url of one activity picture, set and read as given.
 */
package com.tortalia.shafamovie.server.obj;

/**
 * 精彩活动的一张图片
 * */
public class WonderfulInfo {

	String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
