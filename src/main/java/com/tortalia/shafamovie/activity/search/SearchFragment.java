/*
 * Runs a TV search screen. A nine-key on-screen keypad, plus clear and delete keys, builds a query
 * string, and every change to it sends a new list request: an empty query loads hot keywords and
 * any other text loads movie results. One key listener handles Back, moves D-pad focus around the
 * keypad, wraps the list selection at both ends and turns Right on the list into a click.
 * Selecting a row updates the detail image. Clicking a row opens the player or payment screen, or,
 * for types 2 and 3, fetches that series' episodes and shows them in the same list. A request
 * sequence number lets only the latest list request reach the UI, and initViews must run before
 * any search because every handler uses the views it binds.
 */
package com.tortalia.shafamovie.activity.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.HomeVideoBrifBean;
import com.tortalia.shafamovie.request.bean.HotKeyBean;
import com.tortalia.shafamovie.request.bean.MovieBean;
import com.tortalia.shafamovie.request.bean.VideoBaseBean;
import com.tortalia.shafamovie.request.response.HomeVideoListResponse;
import com.tortalia.shafamovie.request.response.SearchHotListResponse;
import com.tortalia.shafamovie.request.response.SearchResponse;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;
import com.request.base.api.json.ResponseListener;

import java.util.List;

/**
 * Silences the lint check that fragments need a public no-argument constructor, since this
 * fragment has only a constructor that takes a tag.
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends BaseFragment {

	/**
	 * Anchor view passed to KeyboardWindow.show, together with the keyboard layout's size and the
	 * key that was clicked.
	 */
	private View assist_view_1;
	/**
	 * Pop-up holding the characters of a pressed key; taps on it go to onKeyClickListener.
	 */
	private KeyboardWindow mKeyboardWindow;
	private LinearLayout search_nonull_layout;
	private RelativeLayout search_null_layout;
	private RelativeLayout search_loading_layout;
	private RelativeLayout mKeyboardLayout;
	/**
	 * The D-pad handling arranges key1..key9 as three rows of three, with keyClean and keyDel
	 * forming a row that sits both below key7..key9 and above key1..key3, so focus cycles
	 * vertically.
	 */
	private LinearLayout key1;
	private LinearLayout key2;
	private LinearLayout key3;
	private LinearLayout key4;
	private LinearLayout key5;
	private LinearLayout key6;
	private LinearLayout key7;
	private LinearLayout key8;
	private LinearLayout key9;
	private TextView keyClean;
	private TextView keyDel;
	private TextView mKeyTxt;
	private TextView mSearchTitleTxt;
	private TextView mSearchResultTipsTxt;
	/**
	 * Rebuilt each time the list changes content, whether hot keys, movie results or series
	 * episodes.
	 */
	private QueryListAdapter mResultAdapter;
	private MyListView mSearchResultLv;
	private FrameLayout mImgLayout;
	private ImageView mDetailImg;
	/**
	 * Assigned only when movie results arrive.
	 */
	private List<MovieBean> mSearchBeans;
	/**
	 * Set by refreshMovieInfo when a movie row is selected; clicking the detail image plays it.
	 */
	private MovieBean mCurrentMovie;
	/**
	 * Adapter position of the selected row, used with the first visible position to find that
	 * row's child view.
	 */
	private int mCurrentPosition;
	/**
	 * Query text. Every write to mKeyTxt fires the TextWatcher, so each edit of this buffer starts
	 * a new search.
	 */
	private StringBuffer mBuffer = new StringBuffer();
	/**
	 * True while the list holds HotKeyBean rows; decides how selected and clicked rows are read.
	 * Movie results and episode lists set it to false.
	 */
	private boolean isHotsListFlag = true;
	/**
	 * Number of the latest list request. Responses to older requests are dropped.
	 */
	private int mRequestSeq = 0;
	/**
	 * Reset to 0 by each search and set to the clicked position when a series row is opened.
	 */
	private int mCurrentClicketItem = 0;
	private View.OnFocusChangeListener onListViewFocusChangedListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Child views exist only for visible rows, so the index is relative: with
			// mCurrentPosition 12 and first visible position 10, child 2 is used. An off-screen
			// row gives null and nothing changes.
			if(mSearchResultLv.getChildAt(mCurrentPosition - mSearchResultLv.getFirstVisiblePosition())!=null){
				if(hasFocus){
					// The selected row gets the highlight only while the list itself has focus.
					mSearchResultLv.getChildAt(mCurrentPosition - mSearchResultLv.getFirstVisiblePosition()).setBackgroundResource(R.drawable.search_result_selected);
				}else{
					mSearchResultLv.getChildAt(mCurrentPosition - mSearchResultLv.getFirstVisiblePosition()).setBackgroundColor(getResources().getColor(R.color.search_item_bk));
				}
			}
		}
	};
	/**
	 * Lets the host react to the Back key pressed on any view that uses onKeyListener.
	 */
	public interface OnBackListener {
		public void OnBack();
	}
	private OnBackListener onbacklistener;
	private View mCurrentView;

	public SearchFragment(String tag) {
		// Stores the tag in tagName, a field inherited from BaseFragment.
		tagName = tag;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the view is not attached here; the fragment manager adds the returned
		// view to the container.
		return inflater.inflate(R.layout.fragment_search, null);
	}

	private View.OnClickListener onImgClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// payType 1 is the payment type used for single movies; jump2Player ignores a null
			// movie.
			jump2Player(mCurrentMovie,1);
		}
	};

	private View.OnFocusChangeListener detailImgFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean isFocus) {
			if (isFocus) {

				view.setBackgroundResource(R.drawable.user_history_focus);
			} else {
				view.setBackgroundResource(R.drawable.transparent_img);
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Views must be bound before the first search, which sets visibility and text on them.
		initViews(view);
		// A null key counts as empty, so the screen opens on the hot keyword list.
		searchAndRefreshList(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("SearchFragment");
	}

	public void setOnBackListener(OnBackListener onbacklistener){
		this.onbacklistener = onbacklistener;
	}

	private void initViews(View view) {
		// Characters picked in the pop-up go to onKeyClickListener, which appends them to the
		// query.
		mKeyboardWindow = new KeyboardWindow(getActivity(), onKeyClickListener);

		search_nonull_layout = (LinearLayout) view
				.findViewById(R.id.search_nonull_layout);
		mKeyboardLayout = (RelativeLayout) view
				.findViewById(R.id.keyboard_layout);
		keyClean = (TextView) view.findViewById(R.id.key_clean);
		keyDel = (TextView) view.findViewById(R.id.key_del);
		mKeyTxt = (TextView) view.findViewById(R.id.search_input_tv);
		// Every change to the input text, including programmatic ones, runs a search.
		mKeyTxt.addTextChangedListener(onTextChangedListener);
		mSearchTitleTxt = (TextView) view.findViewById(R.id.search_result_title);
		mSearchResultTipsTxt = (TextView) view.findViewById(R.id.search_result);
		search_null_layout = (RelativeLayout) view
				.findViewById(R.id.search_null_layout);
		search_loading_layout = (RelativeLayout) view
				.findViewById(R.id.search_loading_layout);
		key1 = (LinearLayout) view.findViewById(R.id.key_1);
		key2 = (LinearLayout) view.findViewById(R.id.key_2);
		key3 = (LinearLayout) view.findViewById(R.id.key_3);
		key4 = (LinearLayout) view.findViewById(R.id.key_4);
		key5 = (LinearLayout) view.findViewById(R.id.key_5);
		key6 = (LinearLayout) view.findViewById(R.id.key_6);
		key7 = (LinearLayout) view.findViewById(R.id.key_7);
		key8 = (LinearLayout) view.findViewById(R.id.key_8);
		key9 = (LinearLayout) view.findViewById(R.id.key_9);
		// All keys share one click handler: clear and delete edit the query directly, and the nine
		// keys open the pop-up.
		keyClean.setOnClickListener(onClickListener);
		keyDel.setOnClickListener(onClickListener);
		key1.setOnClickListener(onClickListener);
		key2.setOnClickListener(onClickListener);
		key3.setOnClickListener(onClickListener);
		key4.setOnClickListener(onClickListener);
		key5.setOnClickListener(onClickListener);
		key6.setOnClickListener(onClickListener);
		key7.setOnClickListener(onClickListener);
		key8.setOnClickListener(onClickListener);
		key9.setOnClickListener(onClickListener);

		// The keys, list and image share onKeyListener, which switches on the view id.
		keyClean.setOnKeyListener(onKeyListener);
		keyDel.setOnKeyListener(onKeyListener);
		key1.setOnKeyListener(onKeyListener);
		key2.setOnKeyListener(onKeyListener);
		key3.setOnKeyListener(onKeyListener);
		key4.setOnKeyListener(onKeyListener);
		key5.setOnKeyListener(onKeyListener);
		key6.setOnKeyListener(onKeyListener);
		key7.setOnKeyListener(onKeyListener);
		key8.setOnKeyListener(onKeyListener);
		key9.setOnKeyListener(onKeyListener);

		assist_view_1 = view.findViewById(R.id.assist_view_1);
		mSearchResultLv = (MyListView) view.findViewById(R.id.search_result_lv);
		mSearchResultLv.setOnFocusChangeListener(onListViewFocusChangedListener);
		mSearchResultLv
				.setOnItemSelectedListener(onSearchResultSelectedListener);
		mSearchResultLv.setOnItemClickListener(onSearchResultClickListener);
		mSearchResultLv.setOnKeyListener(onKeyListener);

		mImgLayout = (FrameLayout) view
				.findViewById(R.id.search_item_img_layout);
		// Focus frame for the image; it can only take focus after showDetailImg made it focusable.
		mImgLayout.setOnFocusChangeListener(detailImgFocusChangeListener);
		mImgLayout.setOnClickListener(onImgClickedListener);
		mImgLayout.setOnKeyListener(onKeyListener);
		mDetailImg = (ImageView) view.findViewById(R.id.search_detail_img);
	}

	private void showLoading() {
		// Only an INVISIBLE layout is shown; one set to GONE stays hidden.
		if (search_loading_layout.getVisibility() == View.INVISIBLE) {
			search_loading_layout.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (search_loading_layout.getVisibility() != View.INVISIBLE) {
			search_loading_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Handles movie results. It returns early once the fragment is detached, because getActivity()
	 * is then null and the adapter needs a context.
	 */
	private void onGetSearchedMovies(List<MovieBean> searchBeans) {
		if (getActivity() == null) {
			return;
		}
		hideLoading();
		// Null and empty results both clear the list and show the empty-result layout.
		if (searchBeans == null || searchBeans.size() == 0) {
			mSearchResultLv.setAdapter(null);
			search_nonull_layout.setVisibility(View.INVISIBLE);
			search_null_layout.setVisibility(View.VISIBLE);
		} else {
			search_nonull_layout.setVisibility(View.VISIBLE);
			search_null_layout.setVisibility(View.INVISIBLE);
			mSearchBeans = searchBeans;
			mSearchResultTipsTxt.setVisibility(View.GONE);
			mResultAdapter = new QueryListAdapter(getActivity(), searchBeans,
					false);
			mSearchResultLv.setAdapter(mResultAdapter);
		}
	}

	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		// Field of the anonymous listener, reset at the start of every key event.
		boolean consume = false;

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			consume = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				// Back is consumed only when a listener is set; otherwise the system handles it.
				if (onbacklistener != null) {
					onbacklistener.OnBack();
					consume = true;
				}

			} else if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// wraps the list from top to bottom and moves focus up within the key grid
				switch (v.getId()) {
					case R.id.search_result_lv:
						// Up on the first row jumps to the last one, so with 50 rows it selects
						// position 49. On other rows the event is not consumed and the list moves
						// normally.
						if (mSearchResultLv.getSelectedItemPosition() == 0) {
							mSearchResultLv.setSelection(mResultAdapter
									.getCount() - 1);
							consume = true;
						}
						break;
					case R.id.key_clean:
						key7.requestFocus();
						consume = true;
						break;
					case R.id.key_del:
						key8.requestFocus();
						consume = true;
						break;
					case R.id.key_1:
						keyClean.requestFocus();
						consume = true;
						break;
					case R.id.key_2:
						keyDel.requestFocus();
						consume = true;
						break;
					case R.id.key_3:
						keyDel.requestFocus();
						consume = true;
						break;
					case R.id.key_4:
						key1.requestFocus();
						consume = true;
						break;
					case R.id.key_5:
						key2.requestFocus();
						consume = true;
						break;
					case R.id.key_6:
						key3.requestFocus();
						consume = true;
						break;
					case R.id.key_7:
						key4.requestFocus();
						consume = true;
						break;
					case R.id.key_8:
						key5.requestFocus();
						consume = true;
						break;
					case R.id.key_9:
						key6.requestFocus();
						consume = true;
						break;

					// Up is consumed for any other view, such as the detail image, so focus does
					// not leave it upward.
					default:
						consume = true;
						break;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				switch (v.getId()) {
					case R.id.search_result_lv:
						// Down on the last row wraps to position 0; on other rows the list scrolls
						// itself.
						if (mSearchResultLv.getSelectedItemPosition() == mResultAdapter
								.getCount() - 1) {
							mSearchResultLv.setSelection(0);
							consume = true;
						}
						break;
					case R.id.key_7:
						keyClean.requestFocus();
						consume = true;
						break;
					case R.id.key_8:
						keyDel.requestFocus();
						consume = true;
						break;
					case R.id.key_9:
						keyDel.requestFocus();
						consume = true;
						break;

					// Down from keys 1 to 6, clean, delete and the image is not consumed, so the
					// system's focus search moves focus.
					default:
						break;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				switch (v.getId()) {
					case R.id.search_result_lv:
						// Right on the list acts like a click on the selected row. It uses the row
						// view the list currently has selected, so nothing happens when no row is
						// selected.
						int pos = mSearchResultLv.getSelectedItemPosition();
						View selectedView = mSearchResultLv.getSelectedView();
						if (selectedView != null) {
							searchItemClick(selectedView,pos);
						}
						consume = true;
						break;
					default:
						break;
				}
			}
			return consume;
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.key_clean:
					// Clearing writes an empty string, so the watcher returns the screen to the
					// hot list.
					mBuffer.delete(0, mBuffer.length());
					mKeyTxt.setText(mBuffer.toString());
					break;
				case R.id.key_del:
					// Delete does nothing on an empty query. Removing the last character empties
					// the text and brings back the hot list.
					if (mBuffer.length() > 0) {
						mBuffer.deleteCharAt(mBuffer.length() - 1);
						mKeyTxt.setText(mBuffer.toString());
					}
					break;

				default:
					// The pop-up is sized to the keyboard area and positioned using the anchor
					// view and the pressed key.
					mKeyboardWindow.show(mKeyboardLayout.getWidth(),
							mKeyboardLayout.getHeight(), assist_view_1, v);
					break;
			}
		}
	};

	private View.OnClickListener onKeyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only TextView children of the pop-up carry characters. Their text is appended and
			// the pop-up closes, and the new text starts a search.
			if (v instanceof TextView) {
				refreshSearchBox(((TextView) v).getText().toString());
				mKeyboardWindow.dismiss();
			}
		}
	};

	private TextWatcher onTextChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Called after every change, so typing "ab" key by key sends two requests; latestOnly
			// drops the earlier answer if it comes late.
			if (s != null) {
				searchAndRefreshList(s.toString());
			}
		}
	};

	/**
	 * Reaches the UI only through latestOnly, so it runs only for the latest request.
	 */
	private ResponseListener<SearchHotListResponse> onSearchHotsListener = new ResponseListener<SearchHotListResponse>() {

		@Override
		public void onFinish() {

		}

		@Override
		public void onError(VolleyError error) {

			// An error is treated like an empty list, showing the empty-result layout.
			onGetSearchingHots(null);
		}

		@Override
		public void onResponse(SearchHotListResponse result) {

			if (result != null) {
				Log.i("TANG", "搜索排行榜" + result.getHotKeys().toString());
				onGetSearchingHots(result.getHotKeys());
			} else {
				onGetSearchingHots(null);
			}
		}
	};

	/**
	 * Fills the list with hot keywords, or shows the empty layout for null or empty input, and
	 * returns early once the fragment is detached.
	 */
	protected void onGetSearchingHots(List<HotKeyBean> hotKeys) {
		if (getActivity() == null) {
			return;
		}
		hideLoading();
		if (hotKeys == null || hotKeys.size() == 0) {
			mSearchResultLv.setAdapter(null);
			search_nonull_layout.setVisibility(View.INVISIBLE);
			search_null_layout.setVisibility(View.VISIBLE);
		} else {
			search_nonull_layout.setVisibility(View.VISIBLE);
			search_null_layout.setVisibility(View.INVISIBLE);
			mSearchResultTipsTxt.setVisibility(View.GONE);
			// The boolean true and the int argument select the adapter's hot-key form.
			mResultAdapter = new QueryListAdapter(getActivity(), hotKeys, true,0);
			mSearchResultLv.setAdapter(mResultAdapter);
			// The first hot key's image is shown and left unfocusable; a missing URL keeps the
			// default image set when the search began.
			HotKeyBean first = hotKeys.get(0);
			if(first!=null && !TextUtils.isEmpty(first.getImgUrl())){
				showDetailImg(first.getImgUrl(), false);
			}
		}

	}

	private ResponseListener<SearchResponse> onSearchMovieListener = new ResponseListener<SearchResponse>() {

		@Override
		public void onFinish() {

		}

		@Override
		public void onError(VolleyError error) {

			// Errors and null responses both go through the empty-result path.
			onGetSearchedMovies(null);
		}

		@Override
		public void onResponse(SearchResponse result) {

			if (result != null) {
				onGetSearchedMovies(result.getSearchBeans());
			} else {
				onGetSearchedMovies(null);
			}
		}
	};

	private AdapterView.OnItemSelectedListener onSearchResultSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Position and view are saved before the try block, so they stay updated even if the
			// code below throws.
			mCurrentPosition = position;
			mCurrentView = view;
			try {
				// Selection can change while focus is elsewhere, for example on the keypad; the
				// row then gets the plain background instead of the highlight.
				boolean isFocused = mSearchResultLv.isFocused();
				if(!isFocused){
					mSearchResultLv.getChildAt(position - mSearchResultLv.getFirstVisiblePosition()).setBackgroundColor(getResources().getColor(R.color.search_item_bk));
				}

				// The adapter stores a ViewHolder as each row's tag, and its obj field holds the
				// bean shown in that row.
				QueryListAdapter.ViewHolder viewHolder = (QueryListAdapter.ViewHolder) view
						.getTag();
				if (viewHolder != null && viewHolder.obj != null) {
					Object info = viewHolder.obj;
					// Movie rows update mCurrentMovie and the image, while hot key rows only
					// change the image.
					if (!isHotsListFlag) {
						if (info instanceof MovieBean) {
							MovieBean bean = (MovieBean) info;
							refreshMovieInfo(bean);
						}
					} else {
						if (info instanceof HotKeyBean) {
							HotKeyBean bean = (HotKeyBean) info;
							showDetailImg(bean.getImgUrl(), false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private AdapterView.OnItemClickListener onSearchResultClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Touch or OK clicks use the same path as Right on the list.
			searchItemClick(v, position);
		}
	};





	private void refreshMovieInfo(MovieBean bean) {
		mCurrentMovie = bean;
		// Only type 1 movies make the image focusable, so the D-pad can reach it and click it to
		// play mCurrentMovie.
		if(bean.getType() == 1){
			showDetailImg(bean.getPaymentImg(), true);
		}else{
			showDetailImg(bean.getPaymentImg(), false);
		}
	}

	private void searchAndRefreshList(String key) {
		// Each call takes a new number. latestOnly compares it with mRequestSeq when the answer
		// arrives.
		final int seq = ++mRequestSeq;
		showLoading();
		// Both result layouts stay hidden until the answer arrives, and only the loading layout is
		// visible.
		search_null_layout.setVisibility(View.INVISIBLE);
		search_nonull_layout.setVisibility(View.INVISIBLE);
		mCurrentClicketItem = 0;
		if (TextUtils.isEmpty(key)) {
			// Both branches reset the image to the default and make it unfocusable until a row is
			// selected.
			showDetailImg(null, false);
			isHotsListFlag = true;
			mSearchTitleTxt.setTextColor(getResources().getColor(R.color.white));
			mSearchTitleTxt.setText("搜索排行榜");
			RequestManager.searchHotKeys(1, 50, latestOnly(seq, onSearchHotsListener));
		} else {
			// In search mode the image starts unfocusable. Selecting a row then sets focusability by
			// that movie's type.
			showDetailImg(null, false);
			isHotsListFlag = false;
			mSearchTitleTxt.setTextColor(getResources().getColor(R.color.search_title));
			mSearchTitleTxt.setText("猜你想搜");
			RequestManager.searchMovies(key, 1, 50, latestOnly(seq, onSearchMovieListener));
		}
	}

	/**
	 * Wraps a listener so results from older requests are ignored. Typing "a" then "ab" gives seq
	 * 1 and 2; if the answer for "a" arrives after the second request, mRequestSeq is 2, not 1,
	 * and it is dropped. onFinish is always passed on.
	 */
	private <T> ResponseListener<T> latestOnly(final int seq, final ResponseListener<T> target) {
		return new ResponseListener<T>() {

			@Override
			public void onFinish() {
				target.onFinish();
			}

			@Override
			public void onError(VolleyError error) {
				if (seq == mRequestSeq) {
					target.onError(error);
				}
			}

			@Override
			public void onResponse(T result) {
				if (seq == mRequestSeq) {
					target.onResponse(result);
				}
			}
		};
	}

	private void showDetailImg(String url, boolean focusable) {
		// Focusability is set before the image, even when the URL is empty.
		mImgLayout.setFocusable(focusable);
		// Null and empty URLs both show the default drawable instead of loading an image.
		if (TextUtils.isEmpty(url)) {
			mDetailImg.setImageResource(R.drawable.default_ver);
		} else {
			ImageLoaderUtil.displayImageRound(url, mDetailImg);
		}
	}

	protected void refreshSearchBox(String text) {
		// Appends instead of replacing, so keypad characters add to the query; the setText below
		// starts the search.
		mBuffer.append(text);
		mKeyTxt.setText(mBuffer.toString());
	}

	/**
	 * Runs the action for a clicked or Right-pressed row, reading the bean from the row's
	 * ViewHolder tag, and does nothing if the tag or bean is missing.
	 */
	private void searchItemClick(View v,int position){
		QueryListAdapter.ViewHolder viewHolder = (QueryListAdapter.ViewHolder)v
				.getTag();
		if (viewHolder != null && viewHolder.obj != null) {
			Object info = viewHolder.obj;
			if (isHotsListFlag) {
				if (info instanceof HotKeyBean) {
					HotKeyBean bean = (HotKeyBean) info;
					// A hot key has no MovieBean of its own, so one is filled from its movie info,
					// with the hot key image used as the payment image.
					MovieBean movieBean = new MovieBean();
					movieBean.setVideoId(String.valueOf(bean.getMovieInfo().getId()));
					movieBean.setType(bean.getMovieInfo().getType());
					movieBean.setAuth(bean.getMovieInfo().getAuth());
					movieBean.setActor(bean.getMovieInfo().getActor());
					movieBean.setBkgroundHorizonalBig(bean.getMovieInfo().getBackgroundurl());
					movieBean.setDlFluenturl(bean.getMovieInfo().getDlfluenturl());
					movieBean.setDlHighurl(bean.getMovieInfo().getDlhighurl());
					movieBean.setDlStandardurl(bean.getMovieInfo().getDlstandardurl());
					movieBean.setVideoName(bean.getMovieInfo().getName());
					movieBean.setPrice(bean.getMovieInfo().getPrice());
					movieBean.setPaymentImg(bean.getImgUrl());
					// Type 1 plays or asks for payment right away, types 2 and 3 load the episode
					// list, and other types do nothing.
					switch (movieBean.getType()) {
						case 1:
							jump2Player(movieBean,1);
							break;
						case 2:
						case 3:
							mCurrentClicketItem = position;
							getTelevisionInfoAndShow(movieBean);
							break;
						default:
							break;
					}
				}
			} else {
				if (info instanceof MovieBean) {
					MovieBean bean = (MovieBean) info;
					switch (bean.getType()) {
						case 1:
							jump2Player(bean,1);
							break;
						case 2:
						case 3:
							mCurrentClicketItem = position;
							getTelevisionInfoAndShow(bean);
							break;
						default:
							break;
					}
				} else if(info instanceof HomeVideoBrifBean){
					HomeVideoBrifBean bean = (HomeVideoBrifBean) info;
					jump2Player(bean,3);
				}
			}
		}
	}

	protected void getTelevisionInfoAndShow(MovieBean bean) {
		// Requests the series' videos by video id; the result or a failure is passed to
		// showTelevisionDetails.
		RequestManager.getSeriesVideos(bean.getVideoId(), 1, 60, new ResponseListener<HomeVideoListResponse>() {

			@Override
			public void onResponse(HomeVideoListResponse result) {
				if(result!=null){
					showTelevisionDetails(result.getAllVideos());
				}else{
					// Null responses and errors both reach showTelevisionDetails with null, which
					// leaves the list as it is.
					showTelevisionDetails(null);
				}
			}

			@Override
			public void onError(VolleyError error) {
				showTelevisionDetails(null);
			}

			@Override
			public void onFinish() {
			}
		});
	}

	protected void showTelevisionDetails(List<HomeVideoBrifBean> allVideos) {
		// With no episodes the current list stays on screen unchanged.
		if(allVideos==null || allVideos.size()==0){
			return;
		}
		isTelevisionMode = true;
		// Clearing the flag sends clicks on episode rows to the HomeVideoBrifBean branch of
		// searchItemClick.
		isHotsListFlag = false;
		// The trailing string argument selects the adapter's episode form.
		mResultAdapter = new QueryListAdapter(getActivity(), allVideos,
				false,"");
		mSearchResultLv.setAdapter(mResultAdapter);
	}

	/**
	 * Set to true when the list switches to episodes.
	 */
	private boolean isTelevisionMode = false;
	/**
	 * Opens the player if the bean is authorised or its id passes checkAuth against the ids kept
	 * in DataManager; otherwise it opens payment with payType. The bean reaches the next activity
	 * through DataManager, not through the intent, so it must be stored before startActivity.
	 */
	protected void jump2Player(VideoBaseBean bean,int payType) {
		if(bean == null){
			return;
		}
		List<String> movieid = DataManager.getInstance().getMovieID();
		if(bean.isAuth() || checkAuth(movieid,bean.getVideoId())){
			Intent intent = new Intent(getActivity(),
					PlayerActivity.class);
			intent.putExtra("tag",-1);
			DataManager.getInstance().setVideoBaseBean(bean);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(getActivity(),
					PaymentActivity.class);
			intent.putExtra("payType", payType);
			DataManager.getInstance().setVideoBaseBean(bean);
			startActivity(intent);
		}
	}
}
