/*
 * Displays one topic's program list, identified by the "Id" intent extra, in stages. First a
 * page-record request is sent, and either of its callbacks starts a background load of the topic.
 * A non-empty result sets the background image, and the holder builds the program list only when
 * that image reports it has loaded. An empty result shows a toast and closes the screen. The image
 * listener and background view are released on destroy.
 */
package com.tortalia.shafamovie.classicaltopic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.networkapi.comfort.RequestManager;
import com.tortalia.shafamovie.networkapi.comfort.response.RecordResponse;
import com.tortalia.shafamovie.networkapi.constants.NetConstans;
import com.tortalia.shafamovie.server.ClassicalTopicAction;
import com.tortalia.shafamovie.server.obj.TopicInfo;
import com.tortalia.shafamovie.activity.base.BaseActivity;
import com.tortalia.shafamovie.util.ImageDisplayListener;
import com.tortalia.shafamovie.utils.Utils;
import com.request.base.api.json.ResponseListener;

//经典专题界面
public class ClassicalTopicActivity extends BaseActivity {

	private static final String TAG = ClassicalTopicActivity.class
			.getSimpleName();

	/** 动作、逻辑封装类 **/
	private ClassicalTopicAction mAction;
	/** 数据加载Task **/
	private AsyncTask<Void, Void, Void> mLoadTask;
	/**
	 * Set in onDestroy and checked by loadData, because the page-record callback can arrive after
	 * the screen is gone.
	 */
	private boolean mDestroyed = false;
	/** UI控制工具类 **/
	private ClassicalTopicHolder mHolder;
	/** 图片加载监听器 */
	private ImageDisplayListener mImageListener;
	/** 专题ID */
	private String topicId;

	/**
	 * Written on the background thread in doInBackground, then read on the main thread in
	 * onPostExecute and in the image callback.
	 */
	private TopicInfo topicInfo;
	
	/** 背景图片加载完成监听器 */
	private LoadCompleteListener mLoadCompleteListener = new LoadCompleteListener() {

		// Runs after the background image loads. The callback is cleared before refreshUI, which
		// hands this same listener to each poster load.
		@Override
		public void onImageLoaded() {
			mImageListener.setImageLoadedListener(null, false);
			mHolder.refreshUI(topicInfo, mImageListener);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classicaltopic);
		topicId = getIntent().getStringExtra("Id");
		mImageListener = new ImageDisplayListener();
		mImageListener.setImageLoadedListener(mLoadCompleteListener, true);
		mHolder = new ClassicalTopicHolder(this);
		mAction = new ClassicalTopicAction();
		commitTopicActivityStart();
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		// 页面记录请求返回前任务尚未创建
		if (mLoadTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so a load that is still running
			// cannot reach the released views.
			mLoadTask.cancel(true);
		}
		mImageListener.releaseBitmap();
		Utils.releaseImageViewResouce(mHolder.getClatopBg());
		super.onDestroy();
	}

	private void commitTopicActivityStart() {
		RequestManager.startPageRecord(
				this,
				String.valueOf(NetConstans.PageType.TYPE_TOPICS),
				String.valueOf(NetConstans.RecordAction.ACTION_TOPICS), null,
				new ResponseListener<RecordResponse>() {

					@Override
					public void onError(VolleyError volleyError) {
						// Both outcomes lead to loadData, so a failed record request never blocks
						// the topic from loading.
						if (volleyError != null) {
							Log.e("startPageRecordTopics", "startPageRecordTopics:" + volleyError.toString());
						}
						loadData();
					}

					@Override
					public void onResponse(RecordResponse response) {
						if (response != null) {
							Log.d(TAG, response.getSuccess().toString());
							System.out.println("------------zhuanti");
						}
						loadData();
					}
				});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (mDestroyed) {
			return;
		}

		mLoadTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				Log.i(TAG, "loadSpecialIssues()...doInBackground.");
				topicInfo = mAction.getTopicPgmList(topicId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Log.i(TAG, "onPostExecute.");
				// A null or empty program list ends the screen. Otherwise the list is not built
				// here; it is built after the background image loads, through
				// mLoadCompleteListener.
				if ((topicInfo.getPgmDetailInfos() == null)
						|| (topicInfo.getPgmDetailInfos().size() == 0)) {
					Toast.makeText(ClassicalTopicActivity.this, "未获取到数据.",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Log.i(TAG,
							"total count is "
									+ topicInfo.getPgmDetailInfos().size());
					mHolder.showBackground(topicInfo.getTopicBgUrl(),
							mImageListener);
				}
			}
		};
		mLoadTask.execute();
	}
}
