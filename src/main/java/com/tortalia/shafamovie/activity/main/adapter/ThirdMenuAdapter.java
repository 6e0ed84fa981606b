/*
 * Feeds a looping menu from one of three lists, HomeThirdMenuBean items, OldEpgBean programs or
 * ActsBean entries, chosen by which constructor ran; each row shows a name or a title. Counting
 * and binding follow the padding scheme of the other stage adapters: seven rows follow the data,
 * repeating the first seven items through a subList when there are at least seven, and blank
 * otherwise. Each bound row gets a fresh focus listener, and the previous one, stored on the view
 * under the R.id.scroll_txt key, is removed first, so the listener list holds one entry per view.
 * onFocusChanged stores the flag and recolors rows through these listeners.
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
import com.tortalia.shafamovie.request.bean.ActsBean;
import com.tortalia.shafamovie.request.bean.HomeThirdMenuBean;
import com.tortalia.shafamovie.request.bean.OldEpgBean;

import java.util.ArrayList;
import java.util.List;

public class ThirdMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeThirdMenuBean> mThirdMenuBeans;
    private List<OldEpgBean> mLivingShowBeans;
    private List<ActsBean> mActBeans;
    private int mType;

    //复制开始的7个数据，用于循环滚动
    private List<HomeThirdMenuBean> mNewThirdMenuBeans;
    /**
     * These stay null until getCount sees a list of seven or more, and afterwards hold subList
     * views of that list's head.
     */
    private List<OldEpgBean> mNewLivingShowBeans;
    private List<ActsBean> mNewActBeans;

    private List<IMenuFocusChangedListener> mListeners = new ArrayList<IMenuFocusChangedListener>();
    private int mFocusedTxtColor = 0;
    private int mUnFocusedTxtColor = 0;
    /**
     * Rows are drawn unfocused until onFocusChanged is called.
     */
    private boolean isFocused = false;

    /**
     * Only the list is stored; the single-bean argument is not kept.
     */
    public ThirdMenuAdapter(Context context, List<ActsBean> beans, ActsBean bean) {
        this.mContext = context;
        this.mActBeans = beans;
        this.mType = 8;
        mFocusedTxtColor = mContext.getResources().getColor(R.color.white);
        mUnFocusedTxtColor = mContext.getResources().getColor(R.color.white_unfocused);
    }

    public ThirdMenuAdapter(Context context,List<HomeThirdMenuBean> beans, HomeThirdMenuBean bean) {
        this.mContext = context;
        this.mThirdMenuBeans = beans;
        this.mType = 1;
        mFocusedTxtColor = mContext.getResources().getColor(R.color.white);
        mUnFocusedTxtColor = mContext.getResources().getColor(R.color.white_unfocused);
    }

    public ThirdMenuAdapter(Context context, List<OldEpgBean> beans, OldEpgBean bean) {
        this.mContext = context;
        this.mLivingShowBeans = beans;
        this.mType = 7;
        mFocusedTxtColor = mContext.getResources().getColor(R.color.white);
        mUnFocusedTxtColor = mContext.getResources().getColor(R.color.white_unfocused);
    }

    /**
     * Only the third-menu list is replaced; the other two lists are left as they are, and the
     * check order in getCount decides which one is shown.
     */
    public void refreshThirdMenus(List<HomeThirdMenuBean> beans) {
        this.mThirdMenuBeans = beans;
        notifyDataSetChanged();
    }

    /**
     * Replaces the program list; its tail copy is rebuilt on the next getCount call.
     */
    public void refreshLivingShows(List<OldEpgBean> beans) {
        this.mLivingShowBeans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        //为了防止第一个对象被选中时与最后一个对象吻合，重复添加7个对象进行解决
        if (mThirdMenuBeans != null && mThirdMenuBeans.size() > 0) {
            // 5 items give 12 rows, and getView leaves rows 5 to 11 blank.
            if (mThirdMenuBeans.size() < 7) {
                return mThirdMenuBeans.size() + 7;
            }else {
                //复制开始的7个数据添加到最后面，用于循环滚动
                mNewThirdMenuBeans = mThirdMenuBeans.subList(0, 7);
                return mThirdMenuBeans.size() + mNewThirdMenuBeans.size();
            }
        } else if (mLivingShowBeans != null && mLivingShowBeans.size() > 0) {
            if (mLivingShowBeans.size() < 7) {
                return mLivingShowBeans.size() + 7;
            }else {
                //复制开始的7个数据添加到最后面，用于循环滚动
                mNewLivingShowBeans = mLivingShowBeans.subList(0, 7);
                return mLivingShowBeans.size() + mNewLivingShowBeans.size();
            }
        } else if (mActBeans != null && mActBeans.size() > 0) {
            if (mActBeans.size() < 7) {
                return mActBeans.size() + 7;
            } else {
                // Same head copy for the acts list, which this class sets only through its
                // constructor.
                mNewActBeans = mActBeans.subList(0, 7);
                return mActBeans.size() + mNewActBeans.size();
            }
        }
        // No list has data, so the menu shows no rows.
        return 0;
    }

    //数据源的长度（用于区分开始数据和后面数据）
    public int getDataSize() {
        // A list is chosen here once it is non-null, even if empty, whereas getCount skips empty
        // lists.
        if (mThirdMenuBeans != null) {
            return mThirdMenuBeans.size();
        } else if (mLivingShowBeans != null) {
            return mLivingShowBeans.size();
        } else if(mActBeans != null) {
            return mActBeans.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Padding positions return null; tail positions are not mapped back onto the head copy
        // here.
        if (mThirdMenuBeans != null && mThirdMenuBeans.size() > position) {
            return mThirdMenuBeans.get(position);
        } else if (mLivingShowBeans != null && mLivingShowBeans.size() > position) {
            return mLivingShowBeans.get(position);
        } else if (mActBeans != null && mActBeans.size() > position) {
            return mActBeans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stage_item, null);
        }
        final TextView tv = (TextView) convertView.findViewById(R.id.scroll_txt);
        // Real rows are bound from whichever list getDataSize measured, in the same check order.
        if (position < getDataSize()) {
            if (mThirdMenuBeans != null) {
                HomeThirdMenuBean bean = mThirdMenuBeans.get(position);
                tv.setText(bean.getName());
                convertView.setTag(bean);
            } else if (mLivingShowBeans != null) {
                OldEpgBean bean = mLivingShowBeans.get(position);
                tv.setText(bean.getTitle());
                convertView.setTag(bean);
            } else if (mActBeans != null) {
                ActsBean bean = mActBeans.get(position);
                tv.setText(bean.getName());
                convertView.setTag(bean);
            }
        } else if(mNewThirdMenuBeans != null) { //与上面数据对应
            HomeThirdMenuBean bean = mNewThirdMenuBeans.get(position - getDataSize());
            tv.setText(bean.getName());
            convertView.setTag(bean);
        } else if (mNewLivingShowBeans != null) { //与上面数据对应
            OldEpgBean bean = mNewLivingShowBeans.get(position - getDataSize());
            tv.setText(bean.getTitle());
            convertView.setTag(bean);
        } else if (mNewActBeans != null){ //与上面数据对应
            ActsBean bean = mNewActBeans.get(position - getDataSize());
            tv.setText(bean.getName());
            convertView.setTag(bean);
        } else{
            // Blank padding row when no head copy exists, as with fewer than seven items.
            tv.setText("");
        }
        if (isFocused) {
            tv.setTextColor(mFocusedTxtColor);
        } else {
            tv.setTextColor(mUnFocusedTxtColor);
        }
        // The previous listener is kept under a keyed tag, separate from the bean tag set through
        // setTag(Object). Removing it before adding the new one stops mListeners from gaining an
        // entry on every rebind.
        Object oldListener = convertView.getTag(R.id.scroll_txt);
        if (oldListener != null) {
            mListeners.remove(oldListener);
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
        // The new listener is bound to this view's TextView, and it is stored on the view so the
        // next bind of the same view can remove it.
        mListeners.add(mIMenuFocusChangedListener);
        convertView.setTag(R.id.scroll_txt, mIMenuFocusChangedListener);
        return convertView;
    }

    /**
     * Stores the flag for rows bound later, then recolors every row that currently has a
     * registered listener.
     */
    public void onFocusChanged(boolean onfocused) {
        this.isFocused = onfocused;
        if (mListeners == null || mListeners.size() == 0) {
            return;
        }
        for (IMenuFocusChangedListener listener : mListeners) {
            listener.onMenuFocusChanged(onfocused);
        }
    }
}
