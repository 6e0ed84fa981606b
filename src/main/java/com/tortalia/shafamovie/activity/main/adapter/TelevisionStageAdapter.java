/*
 * Lists episode entries as rows showing the series and video name, with a VIP marker. The list is
 * padded in a looping way: seven extra rows follow the data, repeating the first seven entries
 * when there are at least seven and staying blank otherwise. getItem maps tail positions back onto
 * the copied head the same way getView does. Focus is kept in mIsFocused, which is set at
 * construction and by onFocusChanged; onFocusChanged also recolors every row view that registered
 * a listener when it was inflated.
 */
package com.tortalia.shafamovie.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.IMenuFocusChangedListener;
import com.tortalia.shafamovie.request.bean.HomeVideoBrifBean;

import java.util.ArrayList;
import java.util.List;

public class TelevisionStageAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeVideoBrifBean> mVideoBeans;
    private List<IMenuFocusChangedListener> mListeners = new ArrayList<IMenuFocusChangedListener>();
    private int mFocusedTxtColor = 0;
    private int mUnFocusedTxtColor = 0;
    /**
     * Starting focus state comes from the constructor, so the first rows can be drawn focused
     * before any focus change arrives.
     */
    private boolean mIsFocused = false;
    //用于保存最后添加的数据
    private List<HomeVideoBrifBean> mNewVideoBeans;

    public TelevisionStageAdapter(Context context, List<HomeVideoBrifBean> videoBeans, boolean isFocused) {
        this.mContext = context;
        this.mVideoBeans = videoBeans;
        this.mIsFocused = isFocused;
        mFocusedTxtColor = mContext.getResources().getColor(R.color.white);
        mUnFocusedTxtColor = mContext.getResources().getColor(R.color.white_unfocused);
    }

    /**
     * Replaces the episode list; mNewVideoBeans is rebuilt from it on the next getCount call.
     */
    public void setData(List<HomeVideoBrifBean> bean) {
        this.mVideoBeans = bean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mVideoBeans != null && mVideoBeans.size() > 0) {
            // 4 episodes give 11 rows, and getView leaves rows 4 to 10 blank.
            if (mVideoBeans.size() < 7) {
                //为了防止第一个对象被选中时与最后一个对象吻合，重复添加7个对象进行解决
                return mVideoBeans.size() + 7;
            } else {
                //复制开始的7个数据添加到最后面，用于循环滚动
                mNewVideoBeans = mVideoBeans.subList(0, 7);
                // 20 episodes give 27 rows, and rows 20 to 26 repeat episodes 0 to 6.
                return mVideoBeans.size() + mNewVideoBeans.size();
            }
        }
        return 0;
    }

    /**
     * 数据源的长度
     * @return
     */
    public int getDataSize() {
        // Real data size, without padding; used as the split between real rows and tail rows.
        if (mVideoBeans != null) {
            return mVideoBeans.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (mVideoBeans != null) {
            if (position < getDataSize()) {
                return mVideoBeans.get(position);
            } else if (mNewVideoBeans != null) {
                // Tail position: with 20 episodes, position 22 returns mNewVideoBeans.get(2),
                // which is episode index 2.
                return mNewVideoBeans.get(position - getDataSize());
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final boolean isNewView = convertView == null;
        if (convertView == null) {
            // Inflated without a parent; only newly inflated views register a focus listener
            // further down.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stage_item, null);
        }
        final TextView tv = (TextView) convertView.findViewById(R.id.scroll_txt);
        final TextView isVip = (TextView) convertView.findViewById(R.id.telel_is_vip);
        if (mIsFocused) {
            tv.setTextColor(mFocusedTxtColor);
        } else {
            tv.setTextColor(mUnFocusedTxtColor);
        }
        if (position < getDataSize()) {
            HomeVideoBrifBean bean = mVideoBeans.get(position);
            // Row text is the series and the video name joined by one space.
            tv.setText(bean.getSeries() + " " + bean.getVideoName());
            if (bean.isVipExclusive()) {
                isVip.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's layout space, so the text does not shift between VIP
                // and non-VIP rows.
                isVip.setVisibility(View.INVISIBLE);
            }
            // Every row carries the bean it shows as tag; blank rows carry null.
            convertView.setTag(bean);
        } else if(mNewVideoBeans != null) {//如果视频bean不为空，说明position比集数大
            // Tail row: index is position minus data size into the copied head of the list.
            HomeVideoBrifBean bean = mNewVideoBeans.get(position - getDataSize());
            tv.setText(bean.getSeries() + " " + bean.getVideoName());
            if (bean.isVipExclusive()) {
                isVip.setVisibility(View.VISIBLE);
            } else {
                isVip.setVisibility(View.INVISIBLE);
            }
            convertView.setTag(bean);
        } else {
            // Blank padding row; the badge and tag are cleared so a recycled view shows nothing
            // from its previous item.
            tv.setText("");
            isVip.setVisibility(View.INVISIBLE);
            convertView.setTag(null);
        }
        IMenuFocusChangedListener mIMenuFocusChangedListener = new IMenuFocusChangedListener() {
            @Override
            public void onMenuFocusChanged(boolean isFocused) {
                if (isFocused) {
                    tv.setTextColor(mFocusedTxtColor);
                } else {
                    tv.setTextColor(mUnFocusedTxtColor);
                }
            }
        };
        // One listener per inflated view; a recycled view keeps its original listener, which is
        // bound to the same TextView.
        if (isNewView) {
            mListeners.add(mIMenuFocusChangedListener);
        }
        return convertView;
    }

    /**
     * Stores the flag for rows bound later, then recolors every registered row at once.
     */
    public void onFocusChanged(boolean onfocused) {
        this.mIsFocused = onfocused;
        if (mListeners == null || mListeners.size() == 0) {
            return;
        }
        for (IMenuFocusChangedListener listener : mListeners) {
            listener.onMenuFocusChanged(onfocused);
        }
    }
}
