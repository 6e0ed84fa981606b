/*
 * Binds a list of ApkInfo entries to grid cells that show a name, a round icon, an update or
 * installed badge, and download progress. Each cell has one Holder. The Holder's
 * IProgressChangeListener is stored in a map keyed by package name, so outside code can look up a
 * row by package and push progress or install changes into it. That listener redraws the cell and
 * also updates the ApkInfo at the holder's current position. About a second after position 0 is
 * bound, that cell takes focus and the optional ItemDrawedListener is told.
 */
package com.tortalia.shafamovie.activity.apps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.bean.ApkInfo;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<ApkInfo> mlist;
	/**
	 * Points at the holder of the cell being bound in getView. It is overwritten on every call and
	 * carries nothing between calls.
	 */
	private Holder holder;
	/**
	 * Maps a package name to the listener of the cell that registered it. getView keeps it in step
	 * with view recycling, and ApkListActivity reads it for progress and install events.
	 */
	private Map<String, IProgressChangeListener> mListeners = new HashMap<String, IProgressChangeListener>();
	private ItemDrawedListener mItemDrawedListener;

	public ApkGridAdapter(Context mContext, List<ApkInfo> list) {
		this.mContext = mContext;
		this.mlist = list;
	}

	/**
	 * Returns the live map itself, so callers see later changes made by getView.
	 */
	public Map<String, IProgressChangeListener> getProgressListeners() {
		return mListeners;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply the positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated and its child views are cached in a Holder stored as the view
		// tag. A recycled cell reuses the Holder from its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.apk_item, parent, false);
			holder.mRootLayout = (RelativeLayout) convertView
					.findViewById(R.id.apk_list_root_layout);
			holder.mApkImg = (ImageView) convertView
					.findViewById(R.id.apk_list_apk_icon);
			holder.mDownloadProgressBar = (ProgressBar) convertView
					.findViewById(R.id.apk_list_download_seekbar);
			holder.mDownloadPercentTxt = (TextView) convertView
					.findViewById(R.id.apk_list_download_percent);
			holder.mApkNameTxt = (TextView) convertView
					.findViewById(R.id.apk_list_apkname);
			holder.mUpdateImg = (ImageView) convertView
					.findViewById(R.id.apk_list_need_update);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ApkInfo apk = mlist.get(position);
		// The holder's listener reads position when it fires, so it must point at the row this
		// cell now shows.
		holder.position = position;
		holder.mApkNameTxt.setText(apk.getAppName());
		// Removes one map entry still tied to this cell's listener. For example, when a cell moves
		// from package A to package B, the A entry goes away before B is added.
		mListeners.values().remove(holder.getListener());
		// If another cell has already registered this package, that earlier listener keeps the
		// slot and this cell gets no entry.
		if (mListeners.get(apk.getPackageName()) == null) {
			mListeners.put(apk.getPackageName(), holder.getListener());
		}
		// 显示图标
		ImageLoaderUtil.displayImageRound(apk.getIconUrl(), holder.mApkImg);
		// 显示是否需要更新。
		if (apk.isUpdateNeeded()) {
			holder.mUpdateImg.setVisibility(View.VISIBLE);
			holder.mUpdateImg.setBackgroundResource(R.drawable.apklist_update);
		} else {
			// With no update pending, installed apps still show the installed badge and the rest
			// hide the badge.
			if (apk.isInstalled()) {
				holder.mUpdateImg.setVisibility(View.VISIBLE);
				holder.mUpdateImg
						.setBackgroundResource(R.drawable.apklist_installed);
			} else {
				holder.mUpdateImg.setVisibility(View.GONE);
			}
		}
		// Each bind of position 0 posts a fresh message to a Handler on the calling thread. After
		// 1000 ms the cell requests focus, including in touch mode, and the listener is told the
		// first item is done.
		if (position == 0) {
			final View temp = convertView;
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					temp.requestFocus();
					temp.requestFocusFromTouch();
					if (mItemDrawedListener != null)
						mItemDrawedListener.firstItemFinished();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
		return convertView;
	}

	public List<ApkInfo> getItems() {
		// Never returns null: a null list gives a new empty list, and otherwise the adapter's own
		// list is returned.
		return mlist == null ? new ArrayList<ApkInfo>() : mlist;
	}

	public ApkInfo getItemByPosition(int position) {
		// A position at or past the end, for example 5 in a 5-item list, gives null instead of
		// throwing.
		if (mlist == null || mlist.size() <= position) {
			return null;
		} else {
			return mlist.get(position);
		}
	}

	public void setItemListener(ItemDrawedListener l) {
		mItemDrawedListener = l;
	}

	/**
	 * Notified after the delayed focus request that follows each bind of position 0.
	 */
	public interface ItemDrawedListener {
		public void firstItemFinished();
	}

	public class Holder {
		RelativeLayout mRootLayout;
		ImageView mApkImg;
		ProgressBar mDownloadProgressBar;
		TextView mDownloadPercentTxt;
		TextView mApkNameTxt;
		ImageView mUpdateImg;
		public int position;

		public IProgressChangeListener getListener() {
			return mListener;
		}

		/**
		 * Created once per Holder, so a cell keeps the same listener object for every row it
		 * shows. That is what lets getView find and remove the cell's old map entry.
		 */
		private IProgressChangeListener mListener = new IProgressChangeListener() {
			@Override
			public void onStatusChanged(int status) {
			}

			@Override
			public void onProgressChanged(int progress, boolean isFinished) {
				// Both progress views become visible on the first update. The text reads, for
				// example, "42 %" for progress 42.
				mDownloadPercentTxt.setVisibility(View.VISIBLE);
				mDownloadProgressBar.setVisibility(View.VISIBLE);
				mDownloadPercentTxt.setText("" + progress + " %");
				mDownloadProgressBar.setProgress(progress);
			}

			@Override
			public void onApkInstalled() {
				// Hides the progress views and shows the installed badge. It also marks the item
				// at the holder's current position as installed with no update, so later binds
				// draw the same state.
				mDownloadPercentTxt.setVisibility(View.GONE);
				mDownloadProgressBar.setVisibility(View.GONE);
				mUpdateImg.setVisibility(View.VISIBLE);
				mUpdateImg.setBackgroundResource(R.drawable.apklist_installed);
				mlist.get(position).setInstalled(true);
				mlist.get(position).setUpdateNeeded(false);
			}

			@Override
			public void onApkUnInstalled() {
				// Hides the badge and marks the item as neither installed nor needing an update.
				mDownloadPercentTxt.setVisibility(View.GONE);
				mDownloadProgressBar.setVisibility(View.GONE);
				mUpdateImg.setVisibility(View.GONE);
				mlist.get(position).setInstalled(false);
				mlist.get(position).setUpdateNeeded(false);
			}
		};
	}
}
