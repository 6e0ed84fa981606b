package com.tortalia.shafamovie.request.bean;

import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.EntityBase;

/**
 * One programme of an old live channel's schedule.
 */
public class OldEpgBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String title;
	private String column;
	private String startTime;
	private String endTime;
	private String isCfm;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIsCfm(String isCfm) {
		this.isCfm = isCfm;
	}

	/**
	 * The time span of the programme, start and end each shown as the schedule list shows a
	 * start time, joined by "-".
	 */
	public String getDuration() {
		return Utils.getEpgShowTime(startTime) + "-" + Utils.getEpgShowTime(endTime);
	}

}
