/*
 * Owns the topic screen's background image, program list container and loading layout, which are
 * looked up once in the constructor. Tile sizes come from an Item built from the real screen
 * width, so every program tile scales to the device. The activity calls showBackground first and
 * refreshUI once that image has loaded. refreshUI inflates one tile per program, attaches a
 * ClassicalTopicListener for focus and clicks, focuses the first tile and hides the loading
 * layout.
 */
package com.tortalia.shafamovie.classicaltopic;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.server.obj.PgmDetailInfo;
import com.tortalia.shafamovie.server.obj.TopicInfo;
import com.tortalia.shafamovie.util.ImageDisplayListener;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.tortalia.shafamovie.util.Item;

import java.util.ArrayList;

//经典专题UI控制类
@SuppressLint("NewApi")
public class ClassicalTopicHolder
{
	
	private static final String TAG = ClassicalTopicHolder.class.getSimpleName();
	// Context
	private ClassicalTopicActivity mContext;
	// 控件
	private ImageView mClatopBg;
	
	//专题列表
	private LinearLayout mTopicListLayout;

	// 控件大小
	private Item mPositionItem;
	
	private LinearLayout loadingLayout;

	public ClassicalTopicHolder(ClassicalTopicActivity context)
	{
		this.mContext = context;
		//按屏幕宽度计算控件大小
		Point point = new Point();
		// getRealSize reports the full display size, including areas taken by system bars, so the
		// width is not reduced by a navigation bar.
		mContext.getWindowManager().getDefaultDisplay().getRealSize(point);
		mPositionItem = new Item(point.x, 6);
		mPositionItem.toString();
		initView();
	}

	/**
	 * 屏幕适应
	 */
	private void resetSize(View view, int width, int height)
	{
		// Expects the view to already carry layout params, which holds for children inside an
		// inflated item layout.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);
	}


	private void initView()
	{
		// 组列表容器
		mTopicListLayout = (LinearLayout) mContext.findViewById(R.id.classicaltopic_list);
		// 背景
		mClatopBg = (ImageView) mContext.findViewById(R.id.classtopic_bg);
		//加载布局
		loadingLayout = (LinearLayout) mContext.findViewById(R.id.loading);
	}


	/** API ------------START **/
	/**
	 * 获取背景控件引用
	 */
	public ImageView getClatopBg()
	{
		return mClatopBg;
	}
	
	/**
	 * 获取列表容器引用
	 */
	public LinearLayout getTopicListLayout()
	{
		return mTopicListLayout;
	}

	/**
	 * 刷新专题列表
	 */
	@SuppressLint({ "InflateParams", "HandlerLeak" })
	public void refreshUI(TopicInfo topicInfo, ImageDisplayListener imageListener)
	{
		Log.i(TAG, "refreshUI.");
		//内容提供者
		final ArrayList<PgmDetailInfo> pgrpLists = topicInfo.getPgmDetailInfos();
		
		ClassicalTopicListener listener = new ClassicalTopicListener(mContext, this, pgrpLists);
		//屏幕适配
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mPositionItem.scaleWidth, 
				mPositionItem.scaleHeight);
		//动态创建经典专题list
		for(int i = 0; i < pgrpLists.size(); i++)
		{
			// Inflating with a null root drops the layout params declared on the item's root view.
			RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.classical_topic, null);
			PgmDetailInfo indexMovieInfo = pgrpLists.get(i);
			//普通背景
			FrameLayout bkgroundView = (FrameLayout) itemView.findViewById(R.id.item_background_img);
			// The background frame, focus frame and poster each take their own size from
			// mPositionItem. The focus frame shares the scaleWidth x scaleHeight size used for the
			// per-tile params.
			resetSize(bkgroundView, mPositionItem.bkgroundWidth, mPositionItem.bkgroundHeight);
			bkgroundView.setPadding(5, 5, 5, 5);
			//焦点背景
			FrameLayout frontView = (FrameLayout) itemView.findViewById(R.id.focus_scale_layout);
			resetSize(frontView, mPositionItem.scaleWidth, mPositionItem.scaleHeight);
			frontView.setPadding(5, 5, 5, 5);
			//海报
			ImageView posterView = (ImageView) itemView.findViewById(R.id.classical_topic_poster);
			resetSize(posterView, mPositionItem.imgWidth, mPositionItem.imgHeight);
			//电影名字
			TextView pgmDetailNameView = (TextView) itemView.findViewById(R.id.classical_topic_name);
			pgmDetailNameView.setWidth(mPositionItem.imgWidth);
			itemView.setFocusable(true);
			//添加每个电影的空隙
			if (i != pgrpLists.size() - 1)
			{
				itemView.setLayoutParams(params);
			}
			//设置海报
			ImageLoaderUtil.displayImage(indexMovieInfo.getPosterUrl(), posterView, imageListener);
			pgmDetailNameView.setText(indexMovieInfo.getPgmDetailName());
			
			// The tag carries the program to the click listener, which reads it to open the detail
			// screen.
			itemView.setTag(indexMovieInfo);
			//添加监听
			listener.setListener(itemView);
			//添加到列表展示
			mTopicListLayout.addView(itemView);
			//聚焦到第一个分组
			if(i == 0)
			{
				// Focus is requested 80 ms later through a Handler on the current thread's looper,
				// rather than immediately after addView.
				new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						super.handleMessage(msg);
						Log.i(TAG, "set focus on the first program.");
						itemView.requestFocus();
						itemView.requestFocusFromTouch();
					};
				}.sendEmptyMessageDelayed(0, 80);
			}
		}
		// Hidden only after all tiles are added. With an empty list the loop adds nothing and the
		// loading layout is still hidden.
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * @param backGroundUrl 背景图片地址
	 */
	public void showBackground(String backGroundUrl, ImageDisplayListener imageListener)
	{
		ImageLoaderUtil.displayImage(backGroundUrl, mClatopBg, imageListener);
	}
	
	/** API ------------END **/
}
