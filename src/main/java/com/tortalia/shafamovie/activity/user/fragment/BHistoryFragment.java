/*
 * Loads the user's play records when the view is created and shows them in a GalexyView list, with
 * a SeekBar that follows the selected position. Clicking an item opens PlayerActivity if the movie
 * is authorized, either by the bean's own flag or by checkAuth against DataManager's movie id
 * list; otherwise it opens PaymentActivity. Either way the bean is stored in DataManager first.
 * After the list is laid out, a one-shot layout listener reports the selected view id to the
 * ISecondMenuListener, while an empty or failed load calls onSecondMenuGone instead.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.android.volley.Tools;
import com.android.volley.VolleyError;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.BaseFragment;
import com.tortalia.shafamovie.activity.payment.PaymentActivity;
import com.tortalia.shafamovie.activity.player.PlayerActivity;
import com.tortalia.shafamovie.data.DataManager;
import com.tortalia.shafamovie.request.RequestManager;
import com.tortalia.shafamovie.request.bean.MovieBean;
import com.tortalia.shafamovie.request.response.GetPlayedRecordResponse;
import com.request.base.api.json.ResponseListener;

import java.util.List;

/**
 * 历史Fragment
 */
@SuppressLint("ValidFragment")
public class BHistoryFragment extends BaseFragment {

    private static final String TAG = BHistoryFragment.class.getSimpleName();

    private GalexyView mTopicListLayout;
    private SeekBar mProcess; //焦点位置

    /**
     * Replaced only by a non-null response; the click handler indexes it by list position, so it
     * must be the same list handed to the GalexyView.
     */
    private List<MovieBean> mMovieHistories;

    public BHistoryFragment() {

    }

    /**
     * tagName and mISecondMenuListener are inherited from BaseFragment.
     */
    public BHistoryFragment(String tag, ISecondMenuListener listener) {
        this.tagName = tag;
        this.mISecondMenuListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.logD(TAG, "history.onCreate.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_history_fragment, null);
        mTopicListLayout = view.findViewById(R.id.home_topic_list);
        mProcess = view.findViewById(R.id.item_scroll_progress);
        mTopicListLayout.setOnItemChangedListener(onItemChangedListener);
        // The request starts here and not in onResume, so records reload only when the view is
        // rebuilt.
        getPlayHistory();
        return view;

    }


    /**
     * Removes itself after the first layout pass, so the selected id is reported once per
     * showHistories call and only after the new items are laid out.
     */
    private ViewTreeObserver.OnGlobalLayoutListener viewPainedListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            if (mISecondMenuListener != null) {
                mISecondMenuListener.onSecondMenuVisiable(mTopicListLayout.getSelectedViewId());
            }
            mTopicListLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        }
    };
    private GalexyView.OnItemChangedListener onItemChangedListener = new GalexyView.OnItemChangedListener() {

        @Override
        public void onCurrentSelectedPosition(int position) {
            // The progress equals the position; showHistories sets the max to size - 1, so the
            // last item fills the bar.
            mProcess.setProgress(position);
        }

        @Override
        public void onCurrentClickedPosition(int position) {

            // The size check skips positions past the list, and the null check covers the case
            // where no response has arrived yet.
            if (mMovieHistories != null && mMovieHistories.size() > position) {
                MovieBean bean = mMovieHistories.get(position);
                if (bean != null) {

                    Tools.logD(TAG, "clicked:" + bean.getVideoName());
                    List<String> movieid = DataManager.getInstance().getMovieID();
                    Intent intent;
                    // isAuth() short-circuits, so checkAuth runs only for beans without their own
                    // authorization flag.
                    if (bean.isAuth() || checkAuth(movieid, bean.getVideoId())) {

                        intent = new Intent(getActivity(), PlayerActivity.class);
                        intent.putExtra("tag", -1);

                        DataManager.getInstance().setVideoBaseBean(bean);
                        startActivity(intent);

                    } else {

                        intent = new Intent(getActivity(), PaymentActivity.class);
                        int type = bean.getType();
                        // Only types 2 and 3 get payType 3; other types open PaymentActivity with
                        // no payType extra.
                        if (type == 2 || type == 3) {
                            intent.putExtra("payType", 3);
                        }

                        // Stored in DataManager in both branches before the activity starts.
                        DataManager.getInstance().setVideoBaseBean(bean);
                        startActivity(intent);
                    }

                }
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void getPlayHistory() {
        // Requests played records with the arguments 1 and 25; the callback runs showHistories on
        // both success and failure.
        RequestManager.getPlayedRecord(1, 25, new ResponseListener<GetPlayedRecordResponse>() {

            @Override
            public void onResponse(GetPlayedRecordResponse result) {
                if (result != null) {
                    mMovieHistories = result.getRecords();
                    showHistories(result.getRecords());
                } else {
                    showHistories(null);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(VolleyError error) {
                showHistories(null);
            }

        });
    }

    protected void showHistories(List<MovieBean> records) {
        // A null or empty list only calls onSecondMenuGone; the list and seek bar keep what they
        // showed before.
        if (records != null && records.size() != 0) {

            // The max is the last index: for example, 10 records give a max of 9, matching
            // positions 0 to 9.
            mProcess.setMax(records.size() - 1);
            // The bar is shown only for more than 3 records; INVISIBLE still keeps its space in
            // the layout.
            if (records.size() > 3) {
                mProcess.setVisibility(View.VISIBLE);
            } else {
                mProcess.setVisibility(View.INVISIBLE);
            }

            mTopicListLayout.setLayoutAdapter(records);
            // Added after the adapter is set so the listener fires on the layout pass that places
            // the new items.
            mTopicListLayout.getViewTreeObserver().addOnGlobalLayoutListener(viewPainedListener);
        } else if (mISecondMenuListener != null) {
            mISecondMenuListener.onSecondMenuGone();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
