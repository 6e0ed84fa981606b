/*
 * Response holder that gathers ApkInfo entries and keeps an installed counter and a hasItems flag.
 * Callers set the flag and the counter separately, and neither is derived from the list.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.ApkInfo;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ApkInfoResponse extends BaseResponse {
	
	private List<ApkInfo> mItems;
	
	private boolean hasItems = false;
	
	private int installedCount;
	
	public int getInstalledCount() {
		return installedCount;
	}


	public void addCount() {
		installedCount++;
	}


	public void addItem(ApkInfo bean){
		if (mItems == null) {
			mItems = new ArrayList<ApkInfo>();
		}
		mItems.add(bean);
	}

	public List<ApkInfo> getItems() {
		// When nothing has been added, a new empty list is returned but not stored, so adding to
		// it does not change this response.
		if (mItems == null) {
			return new ArrayList<ApkInfo>();
		}
		return mItems;
	}
	
	public boolean hasItems() {
		return hasItems;
	}

	public void setHasItems(boolean hasItems) {
		this.hasItems = hasItems;
	}

}
