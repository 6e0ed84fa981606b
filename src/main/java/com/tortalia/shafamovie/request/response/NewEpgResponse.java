/*
 * Holds a date string and NewEpgBean entries, appended in call order to a list created up front.
 */
package com.tortalia.shafamovie.request.response;

import com.tortalia.shafamovie.request.bean.NewEpgBean;
import com.request.base.api.json.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取直播节目单响应信息
 */
public class NewEpgResponse extends BaseResponse
{
	/**
	 * The date is stored exactly as given, with no parsing or format check.
	 */
	private String todayDate;
	private List<NewEpgBean> items;

	public NewEpgResponse()
	{
		items = new ArrayList<NewEpgBean>();
	}

	public String getTodayDate()
	{
		return todayDate;
	}

	public void setTodayDate(String todayDate)
	{
		this.todayDate = todayDate;
	}

	public void addItem(NewEpgBean bean)
	{

		if (items == null)
		{
			items = new ArrayList<NewEpgBean>();
		}
		items.add(bean);
	}

	/**
	 * Hands out the internal list, so the caller also sees entries from later addItem calls.
	 */
	public List<NewEpgBean> getBeans()
	{
		if (items == null)
		{
			return new ArrayList<NewEpgBean>();
		}
		return items;
	}
}
