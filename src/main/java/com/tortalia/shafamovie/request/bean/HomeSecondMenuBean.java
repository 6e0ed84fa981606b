/*
 * Holds one second-level menu entry with a name, background URL, integer type, sort value and
 * history fields, plus the video id from MenuBaseBean. Instances order by that inherited video id.
 */
package com.tortalia.shafamovie.request.bean;

import android.text.TextUtils;

import com.request.base.api.tools.AppTools;

public class HomeSecondMenuBean extends MenuBaseBean implements Comparable<HomeSecondMenuBean>{

	private static final long serialVersionUID = 4233991807576602327L;
	
	private String name;
	private String backgroundurl;
	private int type;
	
	private int sort;
	
	/**
	 * history is an int and isHistory a separate boolean; setHistory is overloaded, so the
	 * argument type decides which field is written.
	 */
	private int history;
	private boolean isHistory;
	
	public boolean isHistory() {
		return isHistory;
	}
	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}
	public int getHistory() {
		return history;
	}
	public void setHistory(int history) {
		this.history = history;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getName() {
		// A null or empty name reads back as a fixed placeholder string, so this getter never
		// returns null.
		return TextUtils.isEmpty(name)?"标题获取失败":name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBackgroundurl() {
		return backgroundurl;
	}
	public void setBackgroundurl(String backgroundurl) {
		this.backgroundurl = backgroundurl;
	}
	public int getType() {
		return type;
	}
	public boolean isTelevisionSeries() {
		// Types 2 and 3 both count as a series.
		return type==2||type==3;
	}
	public void setType(String type) {
		// Takes the type as text and passes 0 to AppTools.parseInt as the default value.
		this.type = AppTools.parseInt(type, 0);
	}
	
	@Override
	public int compareTo(HomeSecondMenuBean another) {
		// Ascending by video id: ids 5 and 9 give -4, so the entry with 5 sorts first.
		return getVideoId() - another.getVideoId();
	}
	
	@Override
	public String toString() {
		return "HomeSecondMenuBean [name=" + name + ", backgroundurl="
				+ backgroundurl + ", type=" + type + ", sort=" + sort
				+ ", history=" + history + ", isHistory=" + isHistory + "]";
	}
}
