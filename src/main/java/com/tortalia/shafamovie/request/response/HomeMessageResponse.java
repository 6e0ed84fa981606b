/*
 * Gathers HomeMessage entries, in the order addMessage is called, into a list the constructor
 * creates.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.HomeMessage;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HomeMessageResponse extends BaseResponse {

	private static final long serialVersionUID = -8491118199515016011L;

	private List<HomeMessage> mMessages;

	public HomeMessageResponse() {
		mMessages = new ArrayList<HomeMessage>();
	}

	public void addMessage(HomeMessage titleBean) {
		if (mMessages == null){
			mMessages = new ArrayList<HomeMessage>();
		}
		mMessages.add(titleBean);
	}

	/**
	 * Returns the internal list itself, so a caller that changes it also changes this response's
	 * contents.
	 */
	public List<HomeMessage> getHomeMessages() {
		if (mMessages == null) {
			return new ArrayList<HomeMessage>();
		}
		return mMessages;
	}

}
