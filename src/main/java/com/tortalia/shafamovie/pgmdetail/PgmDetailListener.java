/*
 * Handles clicks for the detail screen's play button and trailer tiles, which PgmDetailHolder
 * attaches through setListener. The view's Integer tag picks the action. Tag 0 is the main
 * feature, which goes to purchase unless it is free, bought or the user is VIP. Tags above 0 play
 * that trailer. The activity's detail info and pay flag are read at click time.
 */
package com.tortalia.shafamovie.pgmdetail;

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

public class PgmDetailListener {
	private static final String TAG = PgmDetailListener.class.getSimpleName();

	private PgmDetailActivity mContext;

	public PgmDetailListener(PgmDetailActivity mContext) {
		this.mContext = mContext;
	}

	private String getPlayUrl(PgmDetailInfo detailInfo, int tag) {
		String url = null;

		if (detailInfo == null) {
			return null;
		}

		if (detailInfo.getTrailers() != null
				&& detailInfo.getTrailers().size() > tag) {
			Trailer trailer = (Trailer) detailInfo.getTrailers().get(tag);
			if (trailer == null) {
				return null;
			}

			url = trailer.getPlayerUrl();
			if (TextUtils.isEmpty(url)) {
				return null;
			}
		}

		return url;
	}

	public void setListener(View btn) {
		btn.setOnClickListener(onClickListener);
	}

	/**
	 * One listener instance serves every attached view, so the action depends only on the clicked
	 * view's tag.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every view passed to setListener must carry an Integer tag, or this cast throws.
			int tag = (Integer) v.getTag();
			Log.i(TAG, "onClick tag = " + tag);
			// The tip, the player and the purchase read the current info, which a detail opened
			// from this one (its spread) cleared when it closed.
			MyApplication.setCurInfo(mContext.mDetailInfo);

			// Any status other than 1 shows the play tip dialog instead of playing or buying.
			if (mContext.mDetailInfo.getStatus() != 1) {
				Log.i("DEBUG_LL", "THIS IS LC");
				new PlayTipDialog(mContext).show();
			} else {
				Log.i("DEBUG_LL", "THIS IS LC"+"0"+ mContext.getPayResult());

				// The purchase path runs only for the play button, when the price is above zero
				// and the pay query has not reported it bought. VIP users then play with tag -1,
				// and everyone else goes to BuyDanPianActivity.
				if (tag == 0
						 && Double.valueOf(mContext.mDetailInfo.getPrice()) > 0
						&& !mContext.getPayResult()) {
					// VIP 直接播放正片，否则进入单片购买
					if (MyApplication.getVipEffective()) {
						Intent intent = new Intent(mContext, PlayerActivity.class);
						intent.putExtra("tag", -1);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, BuyDanPianActivity.class);
						MyApplication.setCurInfo(mContext.mDetailInfo);
						mContext.startActivity(intent);
					}
				} else {
					// Trailer tags go to the player unchanged, so the first trailer sends tag 1;
					// negative tags do nothing.
					if (tag > 0) {
						Intent intent = new Intent(mContext, PlayerActivity.class);
						intent.putExtra("tag", tag);
						mContext.startActivity(intent);
					} else if (tag == 0) {
						//立即播放！
						Intent intent = new Intent(mContext, PlayerActivity.class);
						intent.putExtra("tag", -1);
						mContext.startActivity(intent);
					} else {
						return;
					}
				}

			}
		}

	};
}
