/*
 * Runs a search screen driven by an on-screen key grid. Each grid key opens a KeyboardWindow
 * popup, and a letter picked there is appended to mBuffer and mirrored into mKeyTxt. The text
 * watcher on mKeyTxt calls searchAndRefreshList on every change. That method requests the hot-key
 * ranking when the text is empty and a movie search otherwise, setting isHotsListFlag so that only
 * the listener matching the current mode may fill the shared list. Selecting a row updates the
 * detail image. Clicking a row appends a hot key's letters, opens the player or payment screen, or
 * swaps the list to a series' episodes ("television mode"); pressing back undoes that swap.
 */
package com.tortalia.shafamovie.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.base.BaseActivity;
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

public class SearchActivity extends BaseActivity {

    /**
     * Clear and delete keys edit mBuffer directly; the nine key groups open the letter popup.
     */
    private TextView keyClean, keyDel;
    private LinearLayout key1, key2, key3, key4, key5, key6, key7, key8, key9;
    private KeyboardWindow mKeyboardWindow;
    private RelativeLayout mKeyboardLayout;

    private MyListView mSearchResultLv;
    /**
     * Holds the typed query. Every change is pushed into mKeyTxt with setText, which fires the
     * text watcher and so starts a new search.
     */
    private StringBuffer mBuffer = new StringBuffer();

    private TextView mKeyTxt;
    private TextView mSearchTitleTxt;
    private TextView mSearchResultTipsTxt;


    private QueryListAdapter mResultAdapter;

    /**
     * True while the list shows hot keys and false for movie results. Response listeners check it
     * to drop replies that arrive after the mode changed, and item handlers use it to decide how
     * to read the row's bean.
     */
    private boolean isHotsListFlag = true;

    private FrameLayout mImgLayout;

    /**
     * Set only by a non-empty movie result, so an empty search leaves the previous results here.
     * onBackPressed uses it to restore the movie list without a new request.
     */
    private List<MovieBean> mSearchBeans;

    /**
     * Set by refreshMovieInfo when a movie row is selected; read when the detail image is clicked.
     */
    private MovieBean mCurrentMovie;

    /**
     * Last selected adapter position. Rows are looked up as child index = position minus first
     * visible position, e.g. position 7 with first visible 5 gives child 2.
     */
    private int mCurrentPosition;

    /**
     * Position of the series row whose episodes were opened, so back can reselect it.
     */
    private int mCurrentClicketItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        // A null key takes the empty-text branch, so the screen starts with the hot-key list.
        searchAndRefreshList(null);
    }

    @Override
    public void onBackPressed() {
        // In television mode, back returns to the search results instead of leaving the screen.
        // With no cached movies it reloads the hot list. The size check keeps setSelection within
        // the restored list.
        if (isTelevisionMode) {
            isTelevisionMode = false;
            if (mSearchBeans == null || mSearchBeans.size() == 0) {
                searchAndRefreshList(null);
            } else {
                onGetSearchedMovies(mSearchBeans);
                if (mSearchBeans.size() > mCurrentClicketItem) {
                    mSearchResultLv.setSelection(mCurrentClicketItem);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        // The popup reports letter taps to onKeyClickListener, which appends them to the search
        // box.
        mKeyboardWindow = new KeyboardWindow(this, onKeyClickListener);
        mKeyboardLayout = (RelativeLayout) findViewById(R.id.keyboard_layout);
        keyClean = (TextView) findViewById(R.id.key_clean);
        keyDel = (TextView) findViewById(R.id.key_del);
        mKeyTxt = (TextView) findViewById(R.id.search_input_tv);
        mKeyTxt.addTextChangedListener(onTextChangedListener);
        mSearchTitleTxt = (TextView) findViewById(R.id.search_result_title);
        mSearchResultTipsTxt = (TextView) findViewById(R.id.search_result);

        key1 = (LinearLayout) findViewById(R.id.key_1);
        key2 = (LinearLayout) findViewById(R.id.key_2);
        key3 = (LinearLayout) findViewById(R.id.key_3);
        key4 = (LinearLayout) findViewById(R.id.key_4);
        key5 = (LinearLayout) findViewById(R.id.key_5);
        key6 = (LinearLayout) findViewById(R.id.key_6);
        key7 = (LinearLayout) findViewById(R.id.key_7);
        key8 = (LinearLayout) findViewById(R.id.key_8);
        key9 = (LinearLayout) findViewById(R.id.key_9);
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

        mSearchResultLv = (MyListView) findViewById(R.id.search_result_lv);
        mSearchResultLv.setOnFocusChangeListener(onListViewFocusChangedListener);
        mSearchResultLv.setOnItemSelectedListener(onSearchResultSelectedListener);
        mSearchResultLv.setOnItemClickListener(onSearchResultClickListener);

        mImgLayout = (FrameLayout) findViewById(R.id.search_item_img_layout);
        mImgLayout.setOnFocusChangeListener(detailImgFocusChangeListener);
        mImgLayout.setOnClickListener(onImgClickedListener);

        mDetailImg = (ImageView) findViewById(R.id.search_detail_img);

        // Gives the key grid initial focus so D-pad navigation has a starting point.
        key5.requestFocus();
    }

    private View.OnFocusChangeListener onListViewFocusChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            print("listView onFocus changed." + b);
            // getChildAt indexes only visible rows, hence the subtraction. It returns null when
            // the selected row is scrolled off screen, so the highlight is skipped then.
            if (null != mSearchResultLv.getChildAt(mCurrentPosition - mSearchResultLv.getFirstVisiblePosition())) {
                if (b) {
                    mSearchResultLv.getChildAt(mCurrentPosition - mSearchResultLv.getFirstVisiblePosition()).setBackgroundResource(R.drawable.search_result_selected);
                } else {
                    mSearchResultLv.getChildAt(mCurrentPosition - mSearchResultLv.getFirstVisiblePosition()).setBackgroundColor(getResources().getColor(R.color.search_item_bk));
                }
            }
        }
    };

    private View.OnClickListener onImgClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Relies on mCurrentMovie having been set by a row selection; opens the player or
            // payment screen with payType 1.
            print("--->" + mCurrentMovie.getVideoName());

            jump2Player(mCurrentMovie, 1);
        }
    };

    private View.OnFocusChangeListener detailImgFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                view.setBackgroundResource(R.drawable.user_history_focus);
            } else {
                view.setBackgroundResource(R.drawable.transparent_img);
            }
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Delete and clean edit mBuffer. Any other clicked view is a key group, and it opens
            // the popup sized to the keyboard layout and anchored with assist_view_1 and the
            // pressed key.
            switch (v.getId()) {
                case R.id.key_del:
                    if (mBuffer.length() > 0) {
                        // Removing the last remaining character leaves empty text, so the watcher
                        // switches back to the hot list.
                        mBuffer.deleteCharAt(mBuffer.length() - 1);
                        mKeyTxt.setText(mBuffer.toString());
                    }
                    break;
                case R.id.key_clean:
                    mBuffer.delete(0, mBuffer.length());
                    mKeyTxt.setText(mBuffer.toString());
                    break;
                default:
                    mKeyboardWindow.show(mKeyboardLayout.getWidth(), mKeyboardLayout.getHeight(), findViewById(R.id.assist_view_1), v);
                    break;
            }
        }
    };

    private View.OnClickListener onKeyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only TextView children carry a letter; its text is appended and then the popup
            // closes.
            if (v instanceof TextView) {
                refreshSearchBox(((TextView) v).getText().toString());
                mKeyboardWindow.dismiss();
            }
        }
    };

    private TextWatcher onTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs for every change, including clearing, so an empty box reloads the hot list.
            if (editable != null) {
                searchAndRefreshList(editable.toString());
            }
        }
    };

    private ResponseListener<SearchHotListResponse> onSearchHotsListener = new ResponseListener<SearchHotListResponse>() {
        @Override
        public void onResponse(SearchHotListResponse response) {
            // Ignore a hot-key reply that arrives after the user has started typing.
            if (!isHotsListFlag) {
                return;
            }
            if (response != null) {
                onGetSearchingHots(response.getHotKeys());
            } else {
                onGetSearchingHots(null);
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (!isHotsListFlag) {
                return;
            }
            onGetSearchingHots(null);
        }

        @Override
        public void onFinish() {

        }
    };

    private ResponseListener<SearchResponse> onSearchMovieListener = new ResponseListener<SearchResponse>() {
        @Override
        public void onResponse(SearchResponse response) {
            // Ignore a movie reply that arrives after the text was cleared back to the hot list.
            if (isHotsListFlag) {
                return;
            }
            if (response != null) {
                onGetSearchedMovies(response.getSearchBeans());
            } else {
                onGetSearchedMovies(null);
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (isHotsListFlag) {
                return;
            }
            onGetSearchedMovies(null);
        }

        @Override
        public void onFinish() {

        }
    };

    private void onGetSearchedMovies(List<MovieBean> searchBeans) {
        // Null or empty results clear the list and show the "no result" tips text.
        if (searchBeans == null || searchBeans.size() == 0) {
            mSearchResultLv.setAdapter(null);
            mSearchResultTipsTxt.setVisibility(View.VISIBLE);
        } else {
            mSearchBeans = searchBeans;
            mSearchResultTipsTxt.setVisibility(View.GONE);
            mResultAdapter = new QueryListAdapter(SearchActivity.this, searchBeans, false);
            mSearchResultLv.setAdapter(mResultAdapter);
        }
    }

    protected void onGetSearchingHots(List<HotKeyBean> hotKeys) {
        if (hotKeys == null || hotKeys.size() == 0) {
            mSearchResultLv.setAdapter(null);
            mSearchResultTipsTxt.setVisibility(View.VISIBLE);
        } else {
            mSearchResultTipsTxt.setVisibility(View.GONE);
            mResultAdapter = new QueryListAdapter(SearchActivity.this, hotKeys, true, 0);
            mSearchResultLv.setAdapter(mResultAdapter);
            // Previews the first hot key's image as soon as the list loads.
            HotKeyBean bean = hotKeys.get(0);
            if (null != bean && !TextUtils.isEmpty(bean.getImgUrl())) {
                showDetailImg(bean.getImgUrl(), false);
            }
        }
    }

    private AdapterView.OnItemSelectedListener onSearchResultSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Stored before the try block so the focus listener can still find the row if the rest
            // fails.
            mCurrentPosition = position;
            try {
                print("onItemSelected:" + position);
                boolean isListFocused = mSearchResultLv.isFocused();
                // While focus is elsewhere, such as on the keys, the selected row keeps the plain
                // item colour instead of the highlight.
                if (!isListFocused) {
                    mSearchResultLv.getChildAt(position - mSearchResultLv.getFirstVisiblePosition()).setBackgroundColor(getResources().getColor(R.color.search_item_bk));
                }

                // The row's bean type decides the action. In television mode the rows hold
                // HomeVideoBrifBean, which matches neither branch, so selection there changes
                // nothing.
                QueryListAdapter.ViewHolder holder = (QueryListAdapter.ViewHolder) view.getTag();
                if (holder != null && holder.obj != null) {
                    if (!isHotsListFlag) {
                        if (holder.obj instanceof MovieBean) {
                            MovieBean movieById = (MovieBean) holder.obj;
                            print("onItemClick:搜索详情-->" + movieById.getVideoName());
                            refreshMovieInfo(movieById);
                        }
                    } else {
                        if (holder.obj instanceof HotKeyBean) {
                            HotKeyBean hotKeyBean = (HotKeyBean) holder.obj;
                            showDetailImg(hotKeyBean.getImgUrl(), false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    private ImageView mDetailImg;

    private AdapterView.OnItemClickListener onSearchResultClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // In the hot list, a click appends the key's letters and so triggers a search. A type
            // 1 movie opens the player or payment screen directly. Types 2 and 3 load their
            // episodes, and other types do nothing. Episode rows open with payType 3.
            QueryListAdapter.ViewHolder holder = (QueryListAdapter.ViewHolder) view.getTag();
            if (holder != null && holder.obj != null) {
                if (isHotsListFlag) {
                    if (holder.obj instanceof HotKeyBean) {
                        HotKeyBean hotKeyBean = (HotKeyBean) holder.obj;
                        refreshSearchBox(hotKeyBean.getLetterName());
                    }
                } else {
                    if (holder.obj instanceof MovieBean) {
                        MovieBean movieById = (MovieBean) holder.obj;
                        switch (movieById.getType()) {
                            case 1:
                                jump2Player(movieById, 1);
                                break;
                            case 2:
                            case 3:
                                mCurrentClicketItem = position;
                                getTelevisionInfoAndShow(movieById);
                                break;
                        }
                    } else if (holder.obj instanceof HomeVideoBrifBean) {
                        HomeVideoBrifBean homeVideoBrifBean = (HomeVideoBrifBean) holder.obj;
                        jump2Player(homeVideoBrifBean, 3);
                    }
                }
            }
        }
    };

    /**
     * Only a type 1 movie makes the image focusable, so D-pad users can click through it only for
     * those.
     */
    private void refreshMovieInfo(MovieBean movieById) {
        mCurrentMovie = movieById;
        if (movieById.getType() == 1) {
            showDetailImg(movieById.getPaymentImg(), true);
        } else {
            showDetailImg(movieById.getPaymentImg(), false);
        }
    }

    private void searchAndRefreshList(String searchKey) {
        // A new search replaces any episode list, so television state and the remembered row are
        // reset.
        mCurrentClicketItem = 0;
        isTelevisionMode = false;
        if (TextUtils.isEmpty(searchKey)) {
            // Shows the default image until a row is selected or hot keys arrive.
            showDetailImg(null, false);
            isHotsListFlag = true;
            mSearchTitleTxt.setTextColor(getResources().getColor(R.color.white));
            mSearchTitleTxt.setText("搜索排行榜");
            RequestManager.searchHotKeys(1, 50, onSearchHotsListener);
        } else {
            showDetailImg(null, false);
            isHotsListFlag = false;
            mSearchTitleTxt.setTextColor(getResources().getColor(R.color.search_title));
            mSearchTitleTxt.setText("猜你想搜");
            RequestManager.searchMovies(searchKey, 1, 50, onSearchMovieListener);
        }
    }

    /**
     * focusable controls whether D-pad focus can land on the image. An empty or null URL shows the
     * default poster.
     */
    private void showDetailImg(String imgUrl, boolean focusable) {
        mImgLayout.setFocusable(focusable);
        if (TextUtils.isEmpty(imgUrl)) {
            mDetailImg.setImageResource(R.drawable.default_ver);
        } else {
            ImageLoaderUtil.displayImageRound(imgUrl, mDetailImg);
        }
    }

    protected void refreshSearchBox(String letterName) {
        // Appends rather than replaces, e.g. "AB" plus hot key "CD" gives "ABCD". setText then
        // triggers a search for "ABCD".
        mBuffer.append(letterName);
        mKeyTxt.setText(mBuffer.toString());
    }

    protected void getTelevisionInfoAndShow(final MovieBean bean) {
        // A null response or an error passes null on, which leaves the current list untouched.
        RequestManager.getSeriesVideos(bean.getVideoId(), 1, 60, new ResponseListener<HomeVideoListResponse>() {
            @Override
            public void onResponse(HomeVideoListResponse response) {
                if (response != null) {
                    showTelevisionDetails(response.getAllVideos());
                } else {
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

    /**
     * True while the list shows a series' episodes; onBackPressed and searchAndRefreshList reset
     * it.
     */
    private boolean isTelevisionMode = false;

    protected void showTelevisionDetails(List<HomeVideoBrifBean> list) {
        // An empty episode list does not enter television mode, so the movie results stay shown.
        if (list != null && list.size() != 0) {
            isTelevisionMode = true;
            mResultAdapter = new QueryListAdapter(SearchActivity.this, list, false, "");
            mSearchResultLv.setAdapter(mResultAdapter);
        }
    }


    /**
     * 已授权时打开播放页，否则打开支付页。
     */
    protected void jump2Player(VideoBaseBean videoBaseBean, int type) {
        if (videoBaseBean != null) {
            // A video counts as authorised if the bean says so or if its id is in DataManager's
            // movie id list.
            List<String> movieids = DataManager.getInstance().getMovieID();
            if (videoBaseBean.isAuth() || checkAuth(movieids, videoBaseBean.getVideoId())) {
                Intent i = new Intent(SearchActivity.this, PlayerActivity.class);
                // The bean is handed over through the DataManager singleton, set just before the
                // activity starts, not through an intent extra.
                i.putExtra("tag", -1);
                DataManager.getInstance().setVideoBaseBean(videoBaseBean);
                startActivity(i);
            } else {
                Intent m = new Intent(SearchActivity.this, PaymentActivity.class);
                m.putExtra("payType", type);
                DataManager.getInstance().setVideoBaseBean(videoBaseBean);
                startActivity(m);
            }
        }
    }

    /**
     * Linear scan with equals. Both the list and videoId1 must be non-null; an empty list yields
     * false.
     */
    public boolean checkAuth(List<String> list, String videoId1) {
        boolean isAuth = false;
        for (String videoId : list) {
            if (videoId1.equals(videoId)) {
                isAuth = true;
                break;
            }
        }
        return isAuth;
    }

    @Override
    public void showBackground() {
        super.showBackground();
    }
}
