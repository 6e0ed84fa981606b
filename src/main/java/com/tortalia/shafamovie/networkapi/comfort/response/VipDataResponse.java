/*
 * Response holding the VIP package list.
 */
package com.tortalia.shafamovie.networkapi.comfort.response;

import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class VipDataResponse extends BaseResponse {

	private static final long serialVersionUID = 2421388858774832492L;

	/**
	 * Starts as an empty ArrayList, so reading lvdb before it is filled gives no entries instead
	 * of null.
	 */
	public List<VipDataBean> lvdb = new ArrayList<VipDataBean>();

}
