/*
 * Holds one playback record, made of an offset time, creation time text, episode id and return
 * code, each read and written as is, with toString listing all four.
 */
package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;

public class PlayerRecordBean  extends EntityBase {
	
	private final static String TAG = "HomeFirstMenuBean";
	
	/**
	 * offsetTime, episodesId and returnecode are primitives, so an unset record reports 0 for each
	 * rather than null.
	 */
	private int offsetTime;
	private String createTime;
	private int episodesId;
	private int returnecode;
	
	public int getOffsetTime() {
		return offsetTime;
	}
	public void setOffsetTime(int offsetTime) {
		this.offsetTime = offsetTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getEpisodesId() {
		return episodesId;
	}
	public void setEpisodesId(int episodesId) {
		this.episodesId = episodesId;
	}
	public int getReturnecode() {
		return returnecode;
	}
	public void setReturnecode(int returnecode) {
		this.returnecode = returnecode;
	}
	@Override
	public String toString() {
		return "PlayerRecordBean [offsetTime=" + offsetTime + ", createTime="
				+ createTime + ", episodesId=" + episodesId + ", returnecode="
				+ returnecode + "]";
	}
	
}
