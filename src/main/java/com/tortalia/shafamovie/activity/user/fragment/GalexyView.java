/*
 * Builds a row of focusable movie items from a list of MovieBean and reports which item gains
 * focus or is clicked. setLayoutAdapter inflates one item view per entry, fills its poster and
 * title, stores the entry's index in the view's tag and wires shared focus and click listeners.
 * Those listeners read the tag back and pass the index to the registered OnItemChangedListener.
 * setFocusItem and getSelectedViewId only have items to act on after setLayoutAdapter has run.
 */
package com.tortalia.shafamovie.activity.user.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Tools;
import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.bean.MovieBean;
import com.tortalia.shafamovie.utils.ImageLoaderUtil;

import java.util.List;

public class GalexyView extends LinearLayout {

    private Context mContext;
    private String TAG = GalexyView.class.getSimpleName();
    private OnItemChangedListener mOnItemChangedListener;
    private List<MovieBean> mPgmInfos;
    /**
     * Generated id of the item at index 0; it stays 0 until a non-empty list is laid out, and an
     * empty list leaves the previous value.
     */
    private int mFirstViewId;

    public interface OnItemChangedListener {
        void onCurrentSelectedPosition(int position);
        void onCurrentClickedPosition(int position);
    }

    public GalexyView(Context context) {
        super(context);
        mContext = context;
    }

    public GalexyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public GalexyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Drops all current items and rebuilds them from the list; the list must not be null, since
     * its size is read at once.
     */
    public void setLayoutAdapter(List<MovieBean> pgmInfos) {
        mPgmInfos = pgmInfos;
        removeAllViews();
        for (int i = 0; i < mPgmInfos.size(); i++) {
            // Inflating with a null parent means the item's XML root layout parameters are not
            // applied.
            RelativeLayout itemRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.home_topic, null);
            ImageView videoImage = (ImageView) itemRootView.findViewById(R.id.topic_poster);
            TextView topicName = (TextView) itemRootView.findViewById(R.id.item_video_name);
            MovieBean item = mPgmInfos.get(i);
            ImageLoaderUtil.displayImageRound(item.getPaymentImg(), videoImage);
            if(item.isTelevisionSeries()){
                // Series entries get the episode number appended, e.g. name "X" with series 3
                // shows "X(第3集)".
                topicName.setText(item.getVideoName()+"(第"+item.getSeries()+"集)");
            }else {
                topicName.setText(item.getVideoName());
            }
            itemRootView.setFocusable(true);
            // The tag holds the list index, which both listeners cast back to Integer to report
            // the position.
            itemRootView.setTag(i);
            setListener(itemRootView);
            // A generated id lets the focus rules below and getSelectedViewId refer to this item.
            final int currentViewId = View.generateViewId();
            itemRootView.setId(currentViewId);
            if(i == 0){
                // Pressing left on the first item moves focus to the view with id history_img.
                itemRootView.setNextFocusLeftId(R.id.history_img);
                mFirstViewId = currentViewId;
            }
            // keep focus on the last item when moving right
            if(i == mPgmInfos.size()-1){
                // With a one-item list, that item is both first and last, so it gets both the left
                // and the right target.
                itemRootView.setNextFocusRightId(currentViewId);
            }
            // Down points to the item itself, so the down key never moves focus off the row.
            itemRootView.setNextFocusDownId(currentViewId);
            addView(itemRootView);
        }
    }

    /**
     * Returns the first item's id, not the id of the currently focused item.
     */
    public int getSelectedViewId(){
        return mFirstViewId;
    }

    public void setOnItemChangedListener(OnItemChangedListener pgitemChangeListener) {
        mOnItemChangedListener = pgitemChangeListener;
    }

    private void setListener(View view) {
        view.setOnFocusChangeListener(pgrpFocusChangeListener);
        view.setOnClickListener(topicItemClickListener);
    }

    public void setFocusItem(int focusedItem) {
        try {
            Tools.logD(TAG,"focusedItem:"+focusedItem);
            // getChildAt gives null for an index out of range; the resulting exception is caught,
            // so with 3 items setFocusItem(5) only logs.
            getChildAt(focusedItem).requestFocus();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private View.OnFocusChangeListener pgrpFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasfocus) {
            // The background highlight follows focus, but the listener is told only when an item
            // gains focus, not when it loses it.
            if (hasfocus) {
                v.findViewById(R.id.home_item_background_img).setBackgroundResource(R.drawable.user_history_focus);
                try {
                    // The cast sits in the try block, so a missing or non-Integer tag is printed
                    // and not reported.
                    int position = (Integer) v.getTag();
                    if (mOnItemChangedListener != null) {
                        mOnItemChangedListener.onCurrentSelectedPosition(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                v.findViewById(R.id.home_item_background_img).setBackgroundResource(R.drawable.transparent_img);
            }
        }

    };

    private View.OnClickListener topicItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is set on each item before this listener is attached, so the cast finds an
            // Integer.
            int position = (Integer) v.getTag();
            if (mOnItemChangedListener != null) {
                mOnItemChangedListener.onCurrentClickedPosition(position);
            }
        }
    };
}
