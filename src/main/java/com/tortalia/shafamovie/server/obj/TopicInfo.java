/*
 * Holds a classical topic's id, name, description, background and poster, plus its film list; only
 * the background url and the list can be read back.
 */
package com.tortalia.shafamovie.server.obj;

import java.util.ArrayList;

/**
 * 经典专题信息: the topic and its films. The film list stays null until the answer has one.
 * */
public class TopicInfo {

	String topicId;
	String topicName;
	String topicDesc;
	String topicBgUrl; //专题背景图
	String topicPosterUrl;
	/**
	 * Stays null until setPgmDetailInfos runs, and a null passed there is kept, so callers check
	 * for null before going through it.
	 */
	ArrayList<PgmDetailInfo> pgmDetailInfos;

	public ArrayList<PgmDetailInfo> getPgmDetailInfos() {
		return pgmDetailInfos;
	}

	public String getTopicBgUrl() {
		return topicBgUrl;
	}

	public void setPgmDetailInfos(ArrayList<PgmDetailInfo> pgmDetailInfos) {
		this.pgmDetailInfos = pgmDetailInfos;
	}

	public void setTopicBgUrl(String topicBgUrl) {
		this.topicBgUrl = topicBgUrl;
	}

	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public void setTopicPosterUrl(String topicPosterUrl) {
		this.topicPosterUrl = topicPosterUrl;
	}
}
