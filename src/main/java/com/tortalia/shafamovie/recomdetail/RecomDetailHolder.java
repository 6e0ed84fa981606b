/*
 * Binds the recommend-detail views and fills them from a PgmDetailInfo, adding one inflated tile
 * per trailer to the trailer list. The play button and the trailer tiles share
 * RecomDetailListener's click handler, which tells them apart by view tag: 0 for the main play
 * button and i + 1 for the trailer at index i. Each tile is a quarter of the screen wide, and text
 * sizes are set relative to their current size.
 */
package com.tortalia.shafamovie.recomdetail;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.server.obj.Trailer;
import com.tortalia.shafamovie.util.ImageDisplayListener;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;

public class RecomDetailHolder {

	private final static String TAG = RecomDetailHolder.class.getSimpleName();
	private RecomDetailActivity mContext;
	private RecomDetailListener mListener;

	private ImageView posterImg, actorImg,kuozhanwei;

	private LinearLayout trailersLayout;
	private Button playBtn,  buyVip;
	private TextView pgmNameTxt, pgmDerictorTxt, pgmDescTxt, pgmTypeTxt,
			priceTxt, onLineTimeTxt,expTimeTxt,expTimeTitleTxt;

	public RecomDetailHolder(RecomDetailActivity mContext) {
		this.mContext = mContext;
		mListener = new RecomDetailListener(mContext);
		initView();
	}

	private void initView() {
		Log.i(TAG, "initView()");
		playBtn = (Button) mContext.findViewById(R.id.pgmdetail_play);
		// Tag 0 marks the main feature for RecomDetailListener; trailer tiles use 1 and up.
		playBtn.setTag(0);
		trailersLayout = (LinearLayout) mContext
				.findViewById(R.id.trailer_list);
		mListener.setListener(playBtn);
		posterImg = (ImageView) mContext.findViewById(R.id.detail_poster);
		actorImg = (ImageView) mContext.findViewById(R.id.actorimg);
		kuozhanwei =(ImageView) mContext.findViewById(R.id.kuozhanwei);
		buyVip = (Button) mContext.findViewById(R.id.buyVip);
		pgmNameTxt = (TextView) mContext.findViewById(R.id.pgmdetail_name);
		pgmDerictorTxt = (TextView) mContext
				.findViewById(R.id.pgmdetail_director);
		pgmDescTxt = (TextView) mContext.findViewById(R.id.pgmdetail_brief);

		pgmTypeTxt = (TextView) mContext.findViewById(R.id.pgmdetail_movietype);
		onLineTimeTxt = (TextView) mContext
				.findViewById(R.id.pgmdetail_mainactors);
		priceTxt = (TextView) mContext.findViewById(R.id.movie_price);
		expTimeTxt = (TextView) mContext.findViewById(R.id.exptime);
		expTimeTitleTxt = (TextView) mContext.findViewById(R.id.exptimetitle);
	}
	
	public TextView getExpTimeTitleTxt(){
		return expTimeTitleTxt;
	}
	
	public TextView getExpTimeTxt(){
		return expTimeTxt;
	}

	public ImageView getPosterImg() {
		return posterImg;
	}

	/**
	 * 获取屏幕宽度的四分之一
	 * 
	 * @return
	 */
	public int getwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		int screenWidth = dm.widthPixels;
		// Integer division, so a display 1920 px wide gives 480.
		return screenWidth / 4;
	}

	@SuppressLint("InflateParams")
	public void initData(PgmDetailInfo detailmovie,ImageDisplayListener listener) {
		if (detailmovie != null) {
			// 动态添加预告图
			int width = getwidth();
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					width, (int) (width / 2.8));
			lp.setMargins(20, 0, 0, 0);
			if (detailmovie.getTrailers() != null
					&& detailmovie.getTrailers().size() > 0) {
				for (int i = 0; i < detailmovie.getTrailers().size(); i++) {
					RelativeLayout layout = (RelativeLayout) LayoutInflater
							.from(mContext).inflate(R.layout.trailer, null);
					layout.setLayoutParams(lp);
					
					mListener.setListener(layout.findViewById(R.id.trailer_bg));
					// The index is shifted by one so that tag 0 stays reserved for the main play
					// button.
					layout.findViewById(R.id.trailer_bg).setTag(i + 1);
					ImageLoaderUtil.displayImage(detailmovie.getTrailers()
							.get(i).getPoster(),
							(ImageView) layout.findViewById(R.id.trailer_img),listener);
					((TextView) layout.findViewById(R.id.trailer_name))
							.setText(detailmovie.getTrailers().get(i)
									.getTrailerName());
					trailersLayout.addView(layout);
				}
			}
			ImageLoaderUtil.displayImage(detailmovie.getPosterUrl(), posterImg,listener);
			
			kuozhanwei.setFocusable(false);
			// Pointing right and up at itself keeps D-pad focus on buyVip when the user presses
			// those directions.
			buyVip.setNextFocusRightId(R.id.buyVip);
			buyVip.setNextFocusUpId(R.id.buyVip);
			ImageLoaderUtil.displayImage(detailmovie.getActorImg(), actorImg,listener);
			pgmNameTxt.setText(detailmovie.getPgmDetailName());
			float  f =pgmNameTxt.getTextSize();
			// getTextSize returns pixels, so the name grows by 15 px on each call, for example
			// from 30 to 45.
			pgmNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,f+15);
			pgmDerictorTxt.setText(detailmovie.getDirector());
			f = pgmDescTxt.getTextSize()-3;
			// Shrinks the brief by 3 px but not below 10 px, so a size of 12 becomes 10 rather
			// than 9.
			if (f < 10)f = 10;
			pgmDescTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,f);
			pgmDescTxt.setText(detailmovie.getBrief());
			pgmTypeTxt.setText(detailmovie.getPgmType());
			onLineTimeTxt.setText(detailmovie.getActors());
			// The price string is parsed as a double. A value of 0 or less shows the free label,
			// and a non-numeric string throws NumberFormatException.
			if (Double.valueOf(detailmovie.getPrice())>0){
				priceTxt.setText(detailmovie.getPrice()
					+ mContext.getResources().getString(R.string.unit));
			}else{
				priceTxt.setText(R.string.movie_free);
			}
		}
	}

}
