/*
 * Holds a date, a live stream URL and OldEpgBean entries, and reverses the order of the entries
 * the first time getBeans is called.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.OldEpgBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取直播节目单响应信息
 */
public class OldLivingShowResponse extends BaseResponse {

	private String todayDate;
	private String livingUrl;
	private List<OldEpgBean> items;
	/**
	 * Records whether items has already been reversed, so repeated getBeans calls do not flip it
	 * back.
	 */
	private boolean isReversed = false;
	
	public OldLivingShowResponse() {
		items = new ArrayList<OldEpgBean>();
	}

	public String getTodayDate() {
		return todayDate;
	}

	public void setTodayDate(String todayDate) {
		this.todayDate = todayDate;
	}

	public String getLivingUrl() {
		return livingUrl;
	}

	public void setLivingUrl(String livingUrl) {
		this.livingUrl = livingUrl;
	}

	public void addItem(OldEpgBean bean) {

		if (items == null) {
			items = new ArrayList<OldEpgBean>();
		}
		items.add(bean);
	}

	/**
	 * 首次获取时将列表倒序
	 */
	public List<OldEpgBean> getBeans() {
		if (items == null) {
			return new ArrayList<OldEpgBean>();
		}
		// Example: after adding A, B and C, getBeans gives C, B, A. A later addItem(D) goes at the
		// end, giving C, B, A, D, because the list is reversed only once.
		if (!isReversed) {
			Collections.reverse(items);
			isReversed = true;
		}
		return items;
	}

}
