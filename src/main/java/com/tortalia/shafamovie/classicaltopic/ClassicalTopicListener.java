/*
 * Gives each topic tile its focus and click behaviour. When a tile gains focus, its focus frame
 * and background frame grow through short animations, and after 150 ms the background drawable
 * switches. When it loses focus, the pending switch is cancelled, the plain drawable is restored
 * and both frames scale back to 1.0. A click opens PgmDetailActivity for the program stored in the
 * tile's tag.
 */
package com.tortalia.shafamovie.classicaltopic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.tortalia.shafamovie.MyApplication;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.main.MainListener;
import com.tortalia.shafamovie.pgmdetail.PgmDetailActivity;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;

import java.util.ArrayList;

//经典专题事件监听类
public class ClassicalTopicListener
{

	private static final String TAG = MainListener.class.getSimpleName();
	// Context
	private ClassicalTopicActivity mContext;

	// 选中动画
	private AnimatorSet itemAnisetBig;
	// 所有尚未缩小的放大动画
	private ArrayList<AnimatorSet> bigAnisets = new ArrayList<AnimatorSet>();
	// 当前选中的Item
	private View currentSelectedItem;

	/**
	 * Message code for the delayed switch to the focus background; handleMessage ignores any other
	 * code.
	 */
	private static final int DELAYSETBG = 10001;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == DELAYSETBG)
			{
				currentSelectedItem.setBackgroundResource(R.drawable.classical_topic_focus);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 组状态焦点监听.
	 */
	private View.OnFocusChangeListener pgrpFocusChangeListener = new View.OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			Log.i(TAG, "onFocusChange. isFocus:" + hasFocus + ", view Tag= " + v.getTag());
			if (hasFocus)
			{
				// Any pending switch is dropped before the new target is stored and the message is
				// posted. If focus passes through a tile in under 150 ms, the removeMessages on
				// focus loss means its drawable never changes.
				myHandler.removeMessages(DELAYSETBG);
				currentSelectedItem = v.findViewById(R.id.item_background_img);
				myHandler.sendEmptyMessageDelayed(DELAYSETBG, 150);
				// The background frame grows more than the focus frame, 1.15 against 1.1. Each
				// scaleBig call adds one set to bigAnisets, so one focus gain leaves two entries
				// there.
				scaleBig(v.findViewById(R.id.focus_scale_layout), 1.1f, 1.1f);
				scaleBig(v.findViewById(R.id.item_background_img), 1.15f, 1.15f);
			}
			else
			{
				myHandler.removeMessages(DELAYSETBG);
				v.findViewById(R.id.item_background_img).setBackgroundResource(R.drawable.classical_topic);
				scaleSmall(v.findViewById(R.id.focus_scale_layout));
				scaleSmall(v.findViewById(R.id.item_background_img));
			}
		}
	};

	/**
	 * 组点击事件
	 */
	private View.OnClickListener topicItemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Log.i(TAG, "Click. view tag = " + ((PgmDetailInfo) v.getTag()).getPgmDetailName());
			Intent intent = new Intent(mContext, PgmDetailActivity.class);
			PgmDetailInfo info = (PgmDetailInfo) v.getTag();
			if (info != null)
			{
				// The movie ID goes into the intent only when the tag holds a program. The info is
				// also stored in MyApplication before the activity starts.
				intent.putExtra("ID", info.getMovieId());
			}
			MyApplication.setCurInfo(info);
			mContext.startActivity(intent);
		}
	};

	public ClassicalTopicListener(ClassicalTopicActivity context, ClassicalTopicHolder holder, ArrayList<PgmDetailInfo> indexMovieInfos)
	{
		this.mContext = context;
	}

	/**
	 * 放大
	 */
	private void scaleBig(View view, float scaleX, float scaleY)
	{
		Log.i(TAG, "scalBig.");
		// itemAnisetBig holds the set from the latest scaleBig call; every set is also kept in
		// bigAnisets until the next scale-down.
		itemAnisetBig = new AnimatorSet();
		bigAnisets.add(itemAnisetBig);
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", scaleX);
		animatorX.setDuration(100);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", scaleY);
		animatorY.setDuration(100);
		itemAnisetBig.setInterpolator(new AccelerateInterpolator());
		itemAnisetBig.playTogether(animatorX, animatorY);
		itemAnisetBig.start();
	}

	/**
	 * 缩小
	 */
	private void scaleSmall(View view)
	{
		Log.i(TAG, "scalSmall.");
		// Cancels every enlarge animation still running, so none keeps growing the view while it
		// shrinks. A cancelled animator leaves the scale where it stopped, and the 50 ms animation
		// runs from there to 1.0. On focus loss, the first of the two calls cancels and clears
		// both sets, and the second finds the list empty.
		if (itemAnisetBig != null && itemAnisetBig.isRunning())
		{
			itemAnisetBig.cancel();
			Log.i(TAG, "scalSmall. setBig.isRunning() = " + itemAnisetBig.isRunning());
		}
		for (AnimatorSet set : bigAnisets)
		{
			if (set.isRunning())
			{
				set.cancel();
			}
		}
		bigAnisets.clear();
		AnimatorSet itemAniset = new AnimatorSet();
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
		animatorX.setDuration(50);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
		animatorY.setDuration(50);
		itemAniset.setInterpolator(new AccelerateInterpolator());
		itemAniset.playTogether(animatorX, animatorY);
		itemAniset.start();
	}

	/**
	 * 设置监听器
	 * 
	 * @param topicItem 经典专题组
	 */
	public void setListener(View topicItem)
	{
		// Both listeners are shared by all tiles. The focus listener looks up the frames inside
		// whichever view it receives, so one instance serves every tile.
		topicItem.setOnFocusChangeListener(pgrpFocusChangeListener);
		topicItem.setOnClickListener(topicItemClickListener);
	}

}
