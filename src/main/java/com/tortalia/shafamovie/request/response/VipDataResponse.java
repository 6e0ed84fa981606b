/*
 * Exposes a public list of VipDataBean, created in the constructor, which callers fill and read
 * directly without any accessor methods.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.VipDataBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class VipDataResponse extends BaseResponse
{
	private static final long serialVersionUID = 2421388858774832492L;
	
	public List<VipDataBean> lvdb;
	
	public VipDataResponse()
	{
		lvdb = new ArrayList<VipDataBean>();
	}

}
