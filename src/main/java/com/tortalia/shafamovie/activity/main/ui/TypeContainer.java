/*
 * Shows a row of menu titles as a rotating carousel in a GridLayout, where child index 0 is always
 * the front item, drawn wider with the selected background and arrows. setGridLayoutAdapter
 * inflates one item view per HomeMenuBean. onLeft and onRight rotate the children, restyle the new
 * front item and report its list position and bean to the selection listener. Beans are looked up
 * by title through mSenderMaps, and each item's text-colour callback sits in mListeners so
 * onFocusChanged can recolour every title at once. initView casts the context to Activity, so the
 * view must be built with an Activity context.
 */
package com.tortalia.shafamovie.activity.main.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Tools;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.MainActivity;
import com.tortalia.shafamovie.request.bean.HomeMenuBean;
import com.tortalia.shafamovie.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeContainer extends GridLayout {

	private static final String TAG = MainActivity.class.getSimpleName();

	private List<IMenuFocusChangedListener> mListeners = new ArrayList<IMenuFocusChangedListener>();

	private int mFocusedTxtColor = 0;
	private int mUnFocusedTxtColor = 0;

	private List<HomeMenuBean> mTitleNames = new ArrayList<HomeMenuBean>();

	public interface OnTitleItemSelectedListener {
		public void onItemSelected(int position, HomeMenuBean bean);
	}

	public interface OnItemPressedListener {
		public void onItemPressed(View selectedView, int position);
	}

	public interface OnTitleItemClickListener {
		public void OnTitleItemClick(int position, HomeMenuBean bean);
	}

	/**
	 * Default press handler that only logs. It is a public field, so callers swap behaviour by
	 * assigning it. The click handler calls it before the title-click listener.
	 */
	public OnItemPressedListener onItemPressedListener = new OnItemPressedListener() {
		@Override
		public void onItemPressed(View selectedView, int position) {
			Log.e(TAG, "need to process....:" + position);
		};
	};

	private OnTitleItemSelectedListener mOnItemSelectedListener;

	private OnTitleItemClickListener mOnTitleItemClickListener;

	private static final int MARGIN_LEFT = 10;

	/**
	 * Position in the original list of the item now at the front. It starts at 0 and changes when
	 * onLeft or onRight rotates the row.
	 */
	private int mCurrentSelectedItem;

	private Context mContext;

	private int mScreenWidth;
	private int mFocusedWidth;

	private int mViewCount = 0;

	private LayoutInflater mInflater;

	/**
	 * Keyed by title name, so two beans with the same name share one entry, and both items then
	 * report the bean added last.
	 */
	private Map<String, HomeMenuBean> mSenderMaps = new HashMap<String, HomeMenuBean>();

	/**
	 * Item view ids are baseId plus list position, so the item at position 3 gets id 2003. The id
	 * follows the item when it moves during rotation.
	 */
	private int baseId = 2000;

	/**
	 * Each constructor stores the context, fetches the inflater and runs initView, because addView
	 * and getGridPatams depend on all three.
	 */
	public TypeContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public TypeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	public TypeContainer(Context context) {
		super(context);
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	/**
	 * Inflates one title item and caches its subviews in an ItemHolder stored as the view's tag,
	 * which onLeft and onRight read back. Position 0 gets the selected background and visible
	 * arrows here, because it starts at the front.
	 */
	private void addView(HomeMenuBean beanItem, int position) {
		String titleName = beanItem.getName();
		mSenderMaps.put(titleName, beanItem);
		View convertView = mInflater.inflate(R.layout.home_title_item, null);
		ItemHolder holder = new ItemHolder();
		holder.mPosition = position;
		holder.titleName = titleName;
		holder.mMainLayout = (RelativeLayout) convertView
				.findViewById(R.id.home_type_root_layout);
		holder.typeName = (TextView) convertView
				.findViewById(R.id.home_title_name);
		holder.leftArrow = (ImageView) convertView
				.findViewById(R.id.home_left_arrow);
		holder.rightArrow = (ImageView) convertView
				.findViewById(R.id.home_right_arrow);
		convertView.setLayoutParams(getGridPatams(position));
		convertView.setId(baseId + position);
		registListeners(convertView, holder);
		holder.typeName.setText(titleName);
		convertView.setTag(holder);
		if (position == 0) {
			convertView
					.setBackgroundResource(R.drawable.home_title_bkground_selected);
			holder.setItemFocused(0);
		}
		// The two-argument call with a View resolves to ViewGroup.addView(View, int), so the item
		// is inserted at child index position.
		addView(convertView, position);
		mListeners.add(holder.getmIMenuFocusChangedListener());
	}

	private void notifyTitleItemClick(ItemHolder holder) {
		if (null != mOnTitleItemClickListener) {
			mOnTitleItemClickListener.OnTitleItemClick(holder.mPosition,
					mSenderMaps.get(holder.titleName));
		}
	}

	private void initView() {

		this.mScreenWidth = Utils.getScreenWidth((Activity) mContext);

		// The front item width is 5/26 of the screen, using integer division. For a 1920-pixel
		// screen this is 9600 / 26 = 369.
		this.mFocusedWidth = mScreenWidth * 5 / 26;

		mFocusedTxtColor = mContext.getResources().getColor(R.color.white);
		mUnFocusedTxtColor = mContext.getResources().getColor(
				R.color.white_unfocused);
	}

	/**
	 * Position 0 gets the wide front width, and any other value gets the px240 dimension. onLeft
	 * and onRight pass 1 just to get the narrow width.
	 */
	private LayoutParams getGridPatams(int position) {
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		lp.setMargins(0, 0, 0, 0);
		lp.setGravity(Gravity.CENTER_HORIZONTAL);
		if (position == 0) {
			lp.width = mFocusedWidth;
		} else {
			lp.width = (int) this.getResources().getDimension(R.dimen.px240);
		}
		return lp;
	}

	private void registListeners(View convertView, final ItemHolder holder) {
		holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.logD(TAG, "typeName.onClicked.");
				// The press callback runs first, then the click listener receives the item's
				// original position and its bean from mSenderMaps.
				onItemPressedListener.onItemPressed(v, holder.mPosition);
				notifyTitleItemClick(holder);
			}
		});
		holder.mMainLayout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.i(TAG, "TypeContainer.onKeyPressed:" + keyCode);
				// Returning false leaves the key event unconsumed, so default key handling, such
				// as focus movement, still happens.
				return false;
			}
		});
	}

	protected class ItemHolder {

		public String titleName;

		public RelativeLayout mMainLayout;

		public TextView typeName;

		public ImageView leftArrow;

		public ImageView rightArrow;

		/**
		 * Index in the list given to setGridLayoutAdapter. It does not change while rotation moves
		 * the view to other child indexes.
		 */
		public int mPosition;

		/**
		 * state is a View visibility constant. addView passes 0, which equals View.VISIBLE, to
		 * show the arrows on the first item.
		 */
		public void setItemFocused(int state) {
			if (null != typeName && state == View.VISIBLE) {

			}
			if (null != leftArrow) {
				leftArrow.setVisibility(state);
			}
			if (null != rightArrow) {
				rightArrow.setVisibility(state);
			}
		}

		private IMenuFocusChangedListener mIMenuFocusChangedListener = new IMenuFocusChangedListener() {

			@Override
			public void onMenuFocusChanged(boolean focused) {
				// The colours come from initView, so the title text switches between the white and
				// white_unfocused resources.
				if (focused) {
					typeName.setTextColor(mFocusedTxtColor);
				} else {
					typeName.setTextColor(mUnFocusedTxtColor);
				}
			}
		};

		public IMenuFocusChangedListener getmIMenuFocusChangedListener() {
			return mIMenuFocusChangedListener;
		}
	}

	/**
	 * Rebuilds the row from titleNames. removeAllViews clears the old children first, and each
	 * bean then goes in at its list index, with index 0 styled as the front item.
	 */
	public void setGridLayoutAdapter(List<HomeMenuBean> titleNames) {
		this.removeAllViews();
		mTitleNames = titleNames;
		this.mViewCount = mTitleNames.size();
		Log.i(TAG, "setGridLayoutAdapter.currentSender:"+mCurrentSelectedItem);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int currentPosition = 0; currentPosition < mViewCount; currentPosition++) {
			int insertPosition = currentPosition;
			HomeMenuBean beanItem = titleNames.get(currentPosition);
			if (beanItem.getName().equals(mCurrentSelectedItem)) {
				mCurrentSelectedItem = insertPosition;
			}
			addView(beanItem, insertPosition);
		}
	}

	public void addItem() {

	}

	public void delItem() {
	}
	
	public void setSelected(int position){
	}

	public int getCurrentPosition() {
		return mCurrentSelectedItem;
	}

	/**
	 * Moves the last child to the front. For children [A, B, C] the result is [C, A, B], and C's
	 * original position, 2, becomes current. At least one child must exist, since the first child
	 * is used without a null check.
	 */
	public void onLeft() {
		View selectedView = getChildAt(0);
		selectedView.setLayoutParams(getGridPatams(1));
		selectedView.setBackgroundResource(R.drawable.transparent_img);
		((ItemHolder) selectedView.getTag()).setItemFocused(View.GONE);

		View destView = getChildAt(this.getChildCount() - 1);
		// The view is removed before it is re-added, because Android throws IllegalStateException
		// when a view that still has a parent is added again.
		this.removeView(destView);
		destView.setBackgroundResource(R.drawable.home_title_bkground_selected);
		destView.setLayoutParams(getGridPatams(0));
		destView.setNextFocusDownId(R.id.second_menu_list);
		this.addView(destView, 0);

		ItemHolder item = (ItemHolder) destView.getTag();
		item.setItemFocused(View.VISIBLE);
		mCurrentSelectedItem = item.mPosition;

		if (null != mOnItemSelectedListener) {
			mOnItemSelectedListener.onItemSelected(item.mPosition,
					mSenderMaps.get(item.titleName));
		}
	}

	/**
	 * View id of the front item as set by the latest onRight. It is 0 until onRight runs.
	 */
	private int currentSelectedId;

	public int getCurrentSelectedId() {
		return currentSelectedId;
	}

	/**
	 * Moves the front child to the end. For [A, B, C] the result is [B, C, A], so B, with original
	 * position 1, becomes current and its id is stored in currentSelectedId.
	 */
	public void onRight() {

		View destView = getChildAt(0);
		destView.setLayoutParams(getGridPatams(1));
		destView.setBackgroundResource(R.drawable.transparent_img);
		((ItemHolder) destView.getTag()).setItemFocused(View.GONE);

		this.removeView(destView);
		this.addView(destView);

		View selectedView = getChildAt(0);
		selectedView.setLayoutParams(getGridPatams(0));
		selectedView
				.setBackgroundResource(R.drawable.home_title_bkground_selected);
		selectedView.setNextFocusDownId(R.id.second_menu_list);
		currentSelectedId = selectedView.getId();
		ItemHolder item = (ItemHolder) selectedView.getTag();
		item.setItemFocused(View.VISIBLE);
		mCurrentSelectedItem = item.mPosition;

		if (null != mOnItemSelectedListener) {
			mOnItemSelectedListener.onItemSelected(item.mPosition,
					mSenderMaps.get(item.titleName));
		}
	}

	public void setOnTitleItemClickListener(
			OnTitleItemClickListener onTitleItemClickListener) {
		mOnTitleItemClickListener = onTitleItemClickListener;
	}

	public void setOnItemChangedListener(
			OnTitleItemSelectedListener onItemChangedListener) {
		mOnItemSelectedListener = onItemChangedListener;
	}

	public boolean isBottom() {
		return true;
	}

	/**
	 * Replaces the front item's drawable background with a plain colour. It does nothing while the
	 * row is empty. setFirstItemSelected sets the other colour the same way.
	 */
	public void cleanBackgroundFocus() {
		View firstView = getChildAt(0);
		if (firstView != null) {
			firstView.setBackgroundColor(Color.parseColor("#393939"));
		}
	}

	public void setFirstItemSelected() {
		View firstView = getChildAt(0);
		if (firstView != null) {
			firstView.setBackgroundColor(Color.parseColor("#ff5a00"));
		}
	}

	private boolean isFocused = false;

	/**
	 * This overloads, and does not override, View's protected onFocusChanged, so callers must call
	 * it explicitly. It stores the flag and passes it to every item's text-colour callback.
	 */
	public void onFocusChanged(boolean focused) {
		this.isFocused = focused;
		if (mListeners == null || mListeners.size() == 0) {
			return;
		}
		for (IMenuFocusChangedListener listener : mListeners) {
			listener.onMenuFocusChanged(focused);
		}
	}
}
