/*
 * Gathers StartUpBean entries and, alongside them, builds a string of their URLs joined with
 * semicolons.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.StartUpBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class StartUpImgsResponse extends BaseResponse {

	private static final long serialVersionUID = -9127629186981821439L;

	private ArrayList<StartUpBean> mUrlBeans;
	private StringBuffer mUrls;

	public StartUpImgsResponse() {
		mUrlBeans = new ArrayList<StartUpBean>();
		mUrls = new StringBuffer();
	}

	public String getUrlStrings() {
		int length = mUrls.length();
		if (length > 0) {
			// This deletes the trailing ';' from the buffer itself, so every call removes one more
			// character. For example, 'a;b;' gives 'a;b', and a second call gives 'a;'.
			return mUrls.deleteCharAt(mUrls.length() - 1).toString();
		} else {
			return "";
		}
	}

	public List<StartUpBean> getImgUrls() {
		return mUrlBeans;
	}

	public void addImgUrlBean(StartUpBean url) {
		// A null bean is skipped for both the list and the string.
		if (url != null) {
			mUrlBeans.add(url);
			mUrls.append(url.getUrl()).append(";");
		}
	}

}
