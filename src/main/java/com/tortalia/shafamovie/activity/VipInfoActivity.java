/*
 * Shows the user's VIP plan, filling text views with the user ID, plan name, price and validity
 * time. If MyApplication already holds a non-empty VIP bean, it is shown at once. Otherwise
 * checkVip fetches the bean, stores it in MyApplication together with whether it is still valid,
 * and then fills the same views.
 */
package com.tortalia.shafamovie.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.IsVipResponse;
import com.request.base.api.json.ResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VipInfoActivity extends Activity
{
	TextView userId;
	TextView meal;
	TextView price;
	TextView effectiveTime;
	TextView desc;
	/**
	 * Requests VIP status. On any error it issues the request again, with no delay or attempt
	 * limit, so it keeps repeating until a response arrives.
	 */
	private void checkVip()
	{
		RequestManager.getIsVip(VipInfoActivity.this, new ResponseListener<IsVipResponse>()
		{

			@Override
			public void onError(VolleyError volleyError)
			{
				checkVip();
			}

			@Override
			public void onResponse(IsVipResponse response)
			{
				"0".equals(response.returnecode);
				MyApplication.setVipBean(response.getVipbean());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				Date d;
				try
				{
					// The validity flag is true only while the current time is strictly before the
					// parsed end time. If the text does not match the pattern, the ParseException
					// skips the update and the earlier flag value stays.
					d = new Date();
					Date end = formatter.parse(response.getVipbean().getValidetime());
					MyApplication.setVipEffective(d.before(end));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				meal.setText(MyApplication.getVipBean().getSetmealname());
				price.setText(MyApplication.getVipBean().getPrice());
				effectiveTime.setText(MyApplication.getVipBean().getValidetime());
			}
		});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_info);
		userId = (TextView) findViewById(R.id.userId);
		meal = (TextView) findViewById(R.id.meal);
		price = (TextView) findViewById(R.id.price);
		effectiveTime = (TextView) findViewById(R.id.effective_time);
		userId.setText(MyApplication.userIDFromServer);

		// A non-empty cached bean skips the network call entirely, so the views show whatever an
		// earlier checkVip stored.
		if (MyApplication.getVipBean().isEmpty())
		{
			checkVip();
		}
		else
		{
			meal.setText(MyApplication.getVipBean().getSetmealname());
			price.setText(MyApplication.getVipBean().getPrice());
			effectiveTime.setText(MyApplication.getVipBean().getValidetime());
		}
	}
}
