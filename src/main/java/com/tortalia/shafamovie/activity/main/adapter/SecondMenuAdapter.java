/*
 * Feeds a looping menu list from either HomeSecondMenuBean items or NewChannelBean channels,
 * depending on which constructor filled the adapter. getCount reports the real size plus seven
 * extra rows. With seven or more items, the first seven are shown again at the end through a
 * subList, so scrolling past the last item leads back to the first. With fewer than seven, the
 * extra rows are blank. getView binds the text and colors it from the shared isFocused flag, and
 * onFocusChanged updates that flag and recolors every row registered as a listener.
 */
package com.tortalia.shafamovie.activity.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.ui.IMenuFocusChangedListener;
import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.tortalia.shafamovie.request.bean.NewChannelBean;

import java.util.ArrayList;
import java.util.List;

public class SecondMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeSecondMenuBean> mSecondMenuBeans;
    /**
     * Package-private, unlike the other fields; set by the channel constructor and by
     * resetSecondChannelsData.
     */
    List<NewChannelBean> mChannels;
    private List<IMenuFocusChangedListener> mListeners = new ArrayList<IMenuFocusChangedListener>();
    private int mFocusedTxtColor = 0;
    private int mUnFocusedTxtColor = 0;

    /**
     * Adapter-wide focus state, read by getView for each bound row and written by onFocusChanged.
     */
    private boolean isFocused;
    //新添加的数据
    private List<HomeSecondMenuBean> mNewSecondMenuBeans;
    /**
     * Head of mChannels as a subList view, rebuilt on each getCount call that sees seven or more
     * channels; it stays null until then.
     */
    private List<NewChannelBean> mNewChannels;

    public SecondMenuAdapter(Context context, List<HomeSecondMenuBean> cities) {
        this.mContext = context;
        this.mSecondMenuBeans = cities;
        mFocusedTxtColor = mContext.getResources().getColor(R.color.white);
        mUnFocusedTxtColor = mContext.getResources().getColor(R.color.white_unfocused);
    }

    /**
     * Only the channel list is stored; the bean argument is not kept, and mSecondMenuBeans stays
     * null.
     */
    public SecondMenuAdapter(Context context, List<NewChannelBean> channels, NewChannelBean bean) {
        this.mContext = context;
        this.mChannels = channels;
        mFocusedTxtColor = mContext.getResources().getColor(R.color.white);
        mUnFocusedTxtColor = mContext.getResources().getColor(R.color.white_unfocused);
    }

    /**
     * 当二级菜单数据更新时
     * @param cities
     */
    public void resetSecondMenuData(List<HomeSecondMenuBean> cities) {
        // Only the second-menu list is replaced; the tail copy is rebuilt by the next getCount
        // call.
        this.mSecondMenuBeans = cities;
        notifyDataSetChanged();
    }

    /**
     * 当频道菜单数据更新时
     * @param channels
     */
    public void resetSecondChannelsData(List<NewChannelBean> channels) {
        this.mChannels = channels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        //为了防止第一个对象被选中时与最后一个对象吻合，重复添加7个对象进行解决
        //判断哪种数据不为空，来适配获取长度
        if (mChannels != null && mChannels.size() > 0) {
            // Fewer than seven: 3 channels give 3 + 7 = 10 rows, and getView leaves rows 3 to 9
            // blank.
            if (mChannels.size() < 7) {
                return mChannels.size() + 7;
            } else {
                //复制开始的7个数据添加到最后面，用于循环滚动
                mNewChannels = mChannels.subList(0, 7);
                return mChannels.size() + mNewChannels.size();
            }
        } else if (mSecondMenuBeans != null && mSecondMenuBeans.size() > 0) {
            if (mSecondMenuBeans.size() < 7) {
                return mSecondMenuBeans.size() + 7;
            } else {
                mNewSecondMenuBeans = mSecondMenuBeans.subList(0, 7);
                //复制开始的7个对象添加到最后，用于循环滚动
                return mSecondMenuBeans.size() + mNewSecondMenuBeans.size();
            }
        }
        // Neither list has data, so the menu shows no rows.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions are looked up directly in the source list, without the tail mapping that
        // getView applies.
        if (mChannels != null) {
            return mChannels.get(position);
        } else if (mSecondMenuBeans != null) {
            return mSecondMenuBeans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    //获取数据源的长度
    public int getDatasize() {
        // Size of the real data only, without the seven padding rows; getView uses it as the
        // boundary between real rows and repeated rows.
        if (mChannels != null) {
            return mChannels.size();
        } else if (mSecondMenuBeans != null) {
            return mSecondMenuBeans.size();
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final boolean isNewView = convertView == null;
        if (isNewView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.second_stage_item, null);
        }
        final TextView tv = (TextView) convertView.findViewById(R.id.second_stage_scroll_txt);
        // Second-menu beans are tested before channels here, the reverse of the order getCount
        // uses.
        if (mSecondMenuBeans != null && position < getDatasize()) {
            HomeSecondMenuBean bean = mSecondMenuBeans.get(position);
            tv.setText(bean.getName());
            convertView.setTag(bean);
        } else if (mChannels != null && position < getDatasize()) {
            NewChannelBean bean = mChannels.get(position);
            tv.setText(bean.getChannelName());
            convertView.setTag(bean);
        } else if(mNewChannels != null) {
            // Tail row: position minus data size indexes the copied head, so with 10 channels,
            // position 12 shows channel 2.
            NewChannelBean bean = mNewChannels.get(position - getDatasize());
            tv.setText(bean.getChannelName());
        } else if(mNewSecondMenuBeans != null) {
            HomeSecondMenuBean bean = mNewSecondMenuBeans.get(position - getDatasize());
            tv.setText(bean.getName());
        } else {
            tv.setText("");
        }
        // The color follows the adapter-wide flag at bind time; later changes arrive through the
        // listener below.
        if (isFocused) {
            tv.setTextColor(mFocusedTxtColor);
        } else {
            tv.setTextColor(mUnFocusedTxtColor);
        }
        // Each inflated row registers one listener so a later focus change recolors its text without
        // rebinding.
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
        // Only newly inflated rows register a listener, so each view holds exactly one. A recycled
        // view keeps the listener captured at inflation, which points at the same TextView that
        // findViewById returns again.
        if (isNewView) {
            mListeners.add(mIMenuFocusChangedListener);
        }
        return convertView;
    }

    /**
     * Stores the flag for rows bound later, then pushes the matching color to every row already
     * registered.
     */
    public void onFocusChanged(boolean onfocused) {
        this.isFocused = onfocused;
        if (mListeners == null || mListeners.size() == 0) {
            // No row has been inflated yet, so only the flag is updated.
            Log.i("MainActivity", "listener not inited.");
            return;
        }
        for (IMenuFocusChangedListener listener : mListeners) {
            listener.onMenuFocusChanged(onfocused);
        }
    }
}
