/*
 * Binds one PgmDetailInfo to the detail screen's views and manages their focus and button states.
 * The constructor looks up the views once and wires the play button, ypyl and the VIP button.
 * initData then inflates one tile per trailer, loads the poster and the spread image, sets the
 * texts and the price, and decides whether kuozhanwei may take focus. The activity calls
 * refreshFocus, setExternalFocusable, showBuyedStatus and showVIPStatus after its pay and VIP
 * checks. Click tags are shared with PgmDetailListener: 0 is the play button and i+1 is trailer i.
 */
package com.tortalia.shafamovie.pgmdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.BuyVipAcitivity;
import com.tortalia.shafamovie.classicaltopic.ClassicalTopicActivity;
import com.tortalia.shafamovie.player.PlayerActivity;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.server.obj.Trailer;
import com.tortalia.shafamovie.util.ImageDisplayListener;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.tortalia.shafamovie.wonderful.WonderfulPageActivity;

public class PgmDetailHolder {
	private static final String TAG = PgmDetailHolder.class.getSimpleName();
	/**
	 * Typed as PgmDetailActivity so the holder can read its mDetailInfo and mMovieId fields
	 * directly.
	 */
	private PgmDetailActivity mContext;
	private ImageView posterImg;
	private Button buyVip;
	private ImageView actorImg;
	private ImageView kuozhanwei;

	private TextView pgmNameTxt;
	private TextView pgmDerictorTxt;
	private TextView pgmDescTxt;
	private TextView pgmTypeTxt;
	private TextView mainActorsTxt;
	private TextView priceTxt;
	private TextView expTimeTxt;
	private TextView expTimeTitleTxt;

	private Button playBtn;
	private Button ypyl;

	private LinearLayout trailersLayout;
	private PgmDetailListener mListener;

	public PgmDetailHolder(PgmDetailActivity mContext) {
		this.mContext = mContext;
		mListener = new PgmDetailListener(mContext);

		initView();
	}

	private void initView() {
		Log.i(TAG, "initView()");
		playBtn = (Button) mContext.findViewById(R.id.pgmdetail_play);

		// Tag 0 lets PgmDetailListener tell the main play button apart from the trailer tiles,
		// which are tagged from 1 upward.
		playBtn.setTag(0);
		trailersLayout = (LinearLayout) mContext.findViewById(R.id.trailer_list);

		mListener.setListener(playBtn);

		posterImg = (ImageView) mContext.findViewById(R.id.detail_poster);
		actorImg = (ImageView) mContext.findViewById(R.id.actorimg);
		kuozhanwei = (ImageView) mContext.findViewById(R.id.kuozhanwei);
		// kuozhanwei starts unfocusable; setExternalFocusable turns focus on only after a pay
		// query finishes.
		kuozhanwei.setFocusable(false);
		buyVip = (Button) mContext.findViewById(R.id.buyVip);
		pgmNameTxt = (TextView) mContext.findViewById(R.id.pgmdetail_name);
		pgmDerictorTxt = (TextView) mContext.findViewById(R.id.pgmdetail_director);
		pgmDescTxt = (TextView) mContext.findViewById(R.id.pgmdetail_brief);
		pgmTypeTxt = (TextView) mContext.findViewById(R.id.pgmdetail_movietype);
		mainActorsTxt = (TextView) mContext.findViewById(R.id.pgmdetail_mainactors);
		priceTxt = (TextView) mContext.findViewById(R.id.movie_price);
		expTimeTxt = (TextView) mContext.findViewById(R.id.exptime);
		expTimeTitleTxt = (TextView) mContext.findViewById(R.id.exptimetitle);

		ypyl = (Button) mContext.findViewById(R.id.ypyl);

		ypyl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishes this screen's info as the current one before opening the player with
				// tag 0.
				MyApplication.setCurInfo(mContext.mDetailInfo);
				Intent intent = new Intent(mContext, PlayerActivity.class);
				intent.putExtra("tag", 0);
				mContext.startActivity(intent);
			}
		});

		buyVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				intent.setClass(mContext, BuyVipAcitivity.class);

				mContext.startActivity(intent);
			}
		});
	}

	public TextView getExpTimeTitleTxt() {
		return expTimeTitleTxt;
	}

	public TextView getExpTimeTxt() {
		return expTimeTxt;
	}

	public ImageView getPosterImg() {
		return posterImg;
	}

	/**
	 * A quarter of the screen width in pixels: a 1920-pixel-wide screen gives 480. It sets the
	 * size of each trailer tile.
	 */
	public int getwidth() {
		DisplayMetrics metric = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels / 4; // 屏幕宽度的四分之一（像素）
	}

	@SuppressLint("InflateParams")
	public void initData(final PgmDetailInfo detailInfo, ImageDisplayListener listener) {
		if (detailInfo != null) {
			int w = getwidth();
			// Tiles keep a width-to-height ratio of 2.8, so 480 wide gives (int) 171.4, which is
			// 171 high. The one params object is shared by every tile, each with a 20 px left
			// margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, (int) (w / 2.8));
			params.setMargins(20, 0, 0, 0);

			// Tiles are built only when the trailer list is non-empty. Otherwise the else branch
			// points each button's down focus at itself, since there is no row below to move to.
			if (detailInfo.getTrailers() != null && detailInfo.getTrailers().size() > 0) {
				for (int i = 0; i < detailInfo.getTrailers().size(); i++) {
					RelativeLayout rl = (RelativeLayout) LayoutInflater
							.from(mContext).inflate(R.layout.trailer, null);
					rl.setLayoutParams(params);
					mListener.setListener(rl.findViewById(R.id.trailer_bg));
					// Trailer i gets tag i+1, so the first trailer is tag 1 and tag 0 stays
					// reserved for the play button.
					rl.findViewById(R.id.trailer_bg).setTag(i + 1);
					ImageLoaderUtil.displayImage(((Trailer) detailInfo.getTrailers().get(i)).getPoster(), (ImageView) rl.findViewById(R.id.trailer_img), listener);
					((TextView) rl.findViewById(R.id.trailer_name)).setText(((Trailer) detailInfo.getTrailers().get(i)).getTrailerName());

					// Pointing the last tile's right focus at itself stops D-pad focus from
					// leaving the row at its end.
					if (i == detailInfo.getTrailers().size() - 1) {
						ImageView iv = ((ImageView) rl.findViewById(R.id.trailer_bg));
						iv.setNextFocusRightId(iv.getId());
					}
					trailersLayout.addView(rl);
				}
			} else {
				// 设置上下获得焦点
				buyVip.setNextFocusDownId(R.id.buyVip);
				playBtn.setNextFocusDownId(R.id.pgmdetail_play);
				ypyl.setNextFocusDownId(R.id.ypyl);
				kuozhanwei.setNextFocusDownId(R.id.kuozhanwei);
			}
			ImageLoaderUtil.displayImage(detailInfo.getPosterUrl(), posterImg, listener);

			// 无连接设置不获取焦点
			if ((detailInfo.getSpread().getImgUrl() == null)
					|| "4".equals(detailInfo.getSpread().getType()) || (detailInfo.getSpread().getMovieId().equals(this.mContext.mMovieId))) {
				// kuozhanwei stays unfocusable and unclickable when the spread has no image URL,
				// has type "4", or points at this same movie; buyVip's right focus then loops back
				// to itself.
				kuozhanwei.setFocusable(false);
				kuozhanwei.setClickable(false);
				buyVip.setNextFocusRightId(R.id.buyVip);
			}
			// Up focus from buyVip always stays on buyVip.
			buyVip.setNextFocusUpId(R.id.buyVip);

			ImageLoaderUtil.displayImageRound(detailInfo.getSpread().getImgUrl(), actorImg);
			kuozhanwei.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type "1" opens another detail screen for the spread's movie unless it is
					// this one. "2" opens WonderfulPageActivity and "3" opens
					// ClassicalTopicActivity, both with an "Id" extra. Any other type does
					// nothing.
					String type = detailInfo.getSpread().getType();
					String id = detailInfo.getSpread().getMovieId();

					System.out.println("-------------type" + type + "id" + id);
					if ("1".equals(type)) {

						Intent intent = new Intent();
						// The detail screen reads the upper-case "ID" extra in onCreate, while the
						// topic screens are given "Id".
						intent.putExtra("ID", id);

						if (!TextUtils.isEmpty(mContext.mMovieId)
								&& mContext.mMovieId.equals(id)) {
							Log.i(TAG, "id is same,so do not jump.");
						} else {
							intent.setClass(mContext, PgmDetailActivity.class);
							mContext.startActivity(intent);
						}
					}
					// 进入专题
					else if ("2".equals(type)) {
						Intent intent = new Intent();
						intent.putExtra("Id", id);
						intent.setClass(mContext, WonderfulPageActivity.class);
						mContext.startActivity(intent);
					}
					// 进入经典主题
					else if ("3".equals(type)) {
						Intent intent = new Intent(mContext,
								ClassicalTopicActivity.class);
						intent.putExtra("Id", id);
						mContext.startActivity(intent);
					}

				}
			});

			pgmNameTxt.setText(detailInfo.getPgmDetailName());
			float selectedSize = pgmNameTxt.getTextSize();
			// Enlarges the title by 15 px over its current size; because it reads the current
			// size, each initData call adds another 15.
			pgmNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize + 15);
			pgmDerictorTxt.setText(detailInfo.getDirector());
			
			// The brief shrinks by 3 px but never below 10 px: 12 becomes 10 rather than 9.
			selectedSize = pgmDescTxt.getTextSize() - 3;
			if(selectedSize < 10) {
				selectedSize = 10;
			}
			pgmDescTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
			pgmDescTxt.setText(detailInfo.getBrief());
			pgmTypeTxt.setText(detailInfo.getPgmType());
			mainActorsTxt.setText(detailInfo.getActors());
			// A price above zero shows the amount followed by the unit string, and zero shows the
			// free label. A non-numeric price makes Double.valueOf throw.
			if (Double.valueOf(detailInfo.getPrice()) > 0) {
				priceTxt.setText(detailInfo.getPrice()
						+ mContext.getResources().getString(R.string.unit));
			} else {
				priceTxt.setText(R.string.movie_free);
			}
		}
	}

	public boolean isExternalFocused() {
		// False when kuozhanwei is null; otherwise its current focus state.
		return kuozhanwei == null ? false : kuozhanwei.isFocused();
	}

	/**
	 * 刷新当前按钮获得焦点
	 */
	public void refreshFocus() {
		// Leaves focus alone when any of the four action views already has it. Otherwise it gives
		// focus to ypyl if visible, else to the play button if visible.
		if (ypyl.isFocused() || playBtn.isFocused() ||buyVip.isFocused() || isExternalFocused()) {
			return;
		}
		if (ypyl != null && ypyl.getVisibility() == View.VISIBLE) {
			ypyl.setFocusableInTouchMode(true);
			ypyl.requestFocus();
		} else {
			if (playBtn != null && playBtn.getVisibility() == View.VISIBLE) {
				playBtn.setFocusableInTouchMode(true);
				playBtn.requestFocus();
			}
		}
	}

	public void setExternalFocusable() {
		// Called after each pay query: it makes kuozhanwei focusable, then turns that off again
		// under the same three conditions initData uses, so the two checks must be kept in step.
		if (kuozhanwei != null) {
			kuozhanwei.setFocusable(true);
		}
		if (mContext.mDetailInfo != null) {
			// 无连接设置不获取焦点
			if ((mContext.mDetailInfo.getSpread().getImgUrl() == null)
					|| "4".equals(mContext.mDetailInfo.getSpread().getType())
					|| (mContext.mDetailInfo.getSpread().getMovieId().equals(this.mContext.mMovieId))) {
				kuozhanwei.setFocusable(false);
				buyVip.setNextFocusRightId(R.id.buyVip);
			}
		}
	}

	public void showBuyedStatus() {
		try {
			// Hides ypyl and relabels the play button; any exception is only printed.
			ypyl.setVisibility(View.GONE);
			playBtn.setText("立即播放");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改vip 状态
	 */
	public void showVIPStatus() {
		try {
			// Hides the VIP button with INVISIBLE rather than GONE, so it keeps its space in the
			// layout, and also applies the bought state.
			buyVip.setVisibility(View.INVISIBLE);
			ypyl.setVisibility(View.GONE);
			playBtn.setText("立即播放");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
