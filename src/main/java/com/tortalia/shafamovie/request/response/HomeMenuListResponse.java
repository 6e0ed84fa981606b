/*
 * Gathers HomeMenuBean titles, in the order addTopItem is called, into a list the constructor
 * creates. It also builds a debug string from its own fields and inherited BaseResponse fields.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.HomeMenuBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuListResponse extends BaseResponse {

	private static final long serialVersionUID = 5469334437376162057L;
	private List<HomeMenuBean> mTitles;

	public HomeMenuListResponse() {
		mTitles = new ArrayList<HomeMenuBean>();
	}

	public void addTopItem(HomeMenuBean titleBean) {
		if (mTitles == null){
			mTitles = new ArrayList<HomeMenuBean>();
		}
		mTitles.add(titleBean);
	}

	/**
	 * Returns the internal list itself, so changes the caller makes show up in this response.
	 */
	public List<HomeMenuBean> getTitleBeans() {
		if (mTitles == null) {
			return new ArrayList<HomeMenuBean>();
		}
		return mTitles;
	}

	@Override
	public String toString() {
		// The list is printed twice, once directly and once through getTitleBeans(). The class,
		// the hash code and the superclass toString result are then appended.
		return "HomeMenuListResponse [mTitles=" + mTitles + ", returnecode=" + returnecode + ", originalResult="
				+ originalResult + ", getTitleBeans()=" + getTitleBeans() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	
	

}
