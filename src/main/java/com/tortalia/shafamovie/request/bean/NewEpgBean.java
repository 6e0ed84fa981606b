/*
 * Stores one carousel programme as text; programme name and end time are the only fields read
 * back, and the times are kept unparsed.
 */
package com.tortalia.shafamovie.request.bean;

import com.request.base.api.json.EntityBase;

/**
 * One programme of a carousel channel's schedule.
 */
public class NewEpgBean extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String programId;
	private String programName;
	private String startTime;
	/**
	 * Milliseconds since 1970 as decimal text, the form Utils.isNewValid reads.
	 */
	private String endTime;

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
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

}
