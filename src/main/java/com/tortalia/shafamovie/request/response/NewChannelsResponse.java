/*
 * Gathers NewChannelBean entries, in the order they are added, into a list the constructor
 * creates.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.NewChannelBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取新直播节目单响应信息
 */
public class NewChannelsResponse extends BaseResponse {

	private static final long serialVersionUID = -6578730749053691888L;
	private List<NewChannelBean> channels;

	public NewChannelsResponse() {
		channels = new ArrayList<NewChannelBean>();
	}

	/**
	 * Each call appends one channel to the same flat list that getAllChannels returns.
	 */
	public void addSecondMenu(NewChannelBean titleBean) {
		if (channels == null) {
			channels = new ArrayList<NewChannelBean>();
		}
		channels.add(titleBean);
	}

	/**
	 * Returns the internal list itself. The empty-list fallback applies only if channels is null.
	 */
	public List<NewChannelBean> getAllChannels() {
		if (channels == null) {
			return new ArrayList<NewChannelBean>();
		}
		return channels;
	}

}
