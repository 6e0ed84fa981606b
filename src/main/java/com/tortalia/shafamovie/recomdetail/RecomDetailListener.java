/*
 * A shared click handler for the detail page's play button and trailer tiles. It uses the view's
 * Integer tag, the programme status and the payment state to decide whether to show a tip dialog,
 * open the single-title purchase screen or start PlayerActivity.
 */
package com.tortalia.shafamovie.recomdetail;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.activity.BuyDanPianActivity;
import com.tortalia.shafamovie.dialog.playtip.PlayTipDialog;
import com.tortalia.shafamovie.player.PlayerActivity;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.server.obj.Trailer;

public class RecomDetailListener {

	private final static String TAG = RecomDetailListener.class.getSimpleName();
	private RecomDetailActivity mContext;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every view given this listener must carry an Integer tag, as RecomDetailHolder sets;
			// any other tag type fails the cast.
			int tag = (Integer) v.getTag();
			Log.i(TAG, "onClick tag = " + tag);
			// Any status other than 1 shows PlayTipDialog and stops here, whatever the tag.
			if (mContext.mDetailInfo.getStatus() != 1) {
				Log.i("DEBUG_LL", "THIS IS LC");
				new PlayTipDialog(mContext).show();
				return;
			}
			Log.i("DEBUG_LL", "THIS IS LC0"+mContext.getPayResult());
			// 0: 主片, >0: 预告
			if (tag == 0 && Double.valueOf(mContext.mDetailInfo.getPrice())>0
					&& !mContext.getPayResult() && !MyApplication.getVipEffective()) {
				Intent intent = new Intent();
				intent.setClass(mContext, BuyDanPianActivity.class);
				mContext.startActivity(intent);
			} else if (tag > 0) {
				Intent i = new Intent(mContext, PlayerActivity.class);
				i.putExtra("tag", tag);
				mContext.startActivity(i);
			} else if (tag == 0) {
				Intent i = new Intent(mContext, PlayerActivity.class);
				i.putExtra("tag", -1);
				mContext.startActivity(i);
			}
		}
	};

	public RecomDetailListener(RecomDetailActivity mContext) {
		this.mContext = mContext;
	}

	
	/*
	 * 获取播放url
	 */
	@SuppressWarnings("unused")
	private String getPlayUrl(PgmDetailInfo movieDetailInfo, int num) {
		String playUrl = null;
		if (movieDetailInfo == null) {
			return playUrl;
		}
		if (movieDetailInfo.getTrailers() == null
				|| movieDetailInfo.getTrailers().size() <= num) {
			return playUrl;
		}
		Trailer trailer = movieDetailInfo.getTrailers().get(num);
		if (trailer == null) {
			return playUrl;
		}
		playUrl = trailer.getPlayerUrl();
		if (TextUtils.isEmpty(playUrl)) {
			return null;
		}
		return playUrl;
	}

	public void setListener(View v) {
		v.setOnClickListener(onClickListener);
	}
}
