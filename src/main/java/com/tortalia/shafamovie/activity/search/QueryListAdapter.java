/*
 * A list adapter that works in one of three modes: search results, hot keywords or television
 * episodes. Each constructor and refresh method sets one list and nulls the other two. getCount,
 * getItem and getView all check the lists in the same order to decide which mode is active. Every
 * mode fills the same number-and-name row, and recycled rows keep their views in a ViewHolder tag.
 */
package com.tortalia.shafamovie.activity.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.bean.HomeVideoBrifBean;
import com.tortalia.shafamovie.request.bean.HotKeyBean;
import com.tortalia.shafamovie.request.bean.MovieBean;

import java.util.List;

/**
 * 搜索结果列表
 */
public class QueryListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MovieBean> mSearchResults;
    private List<HotKeyBean> mSearchHotsResults;
    private List<HomeVideoBrifBean> mTelevisionResults;
    private boolean mIsShowNum;
    private LayoutInflater inflater;

    public QueryListAdapter(Context context, List<MovieBean> result, boolean isShowNum) {
        mContext = context;
        mSearchResults = result;
        mSearchHotsResults = null;
        mTelevisionResults = null;
        mIsShowNum = isShowNum;
        inflater = LayoutInflater.from(context);
    }

    /**
     * type is never read. Both list constructors erase to the same parameter types, so this extra
     * parameter is what lets the hot-keyword overload exist.
     */
    public QueryListAdapter(Context context, List<HotKeyBean> result, boolean isShowNum, int type) {
        mContext = context;
        mSearchHotsResults = result;
        mSearchResults = null;
        mTelevisionResults = null;
        mIsShowNum = isShowNum;
        inflater = LayoutInflater.from(context);
    }

    //电视剧专用适配器
    public QueryListAdapter(Context context, List<HomeVideoBrifBean> televisionBeans, boolean isShowNum, String extra) {
        // extra is never read; like type above, it only separates this overload from the other
        // two.
        mContext = context;
        mTelevisionResults = televisionBeans;
        mSearchResults = null;
        mSearchHotsResults = null;
        mIsShowNum = isShowNum;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replacing the other lists with null switches the adapter's mode as well as its data, and
     * notifyDataSetChanged makes the list re-query the count and rebuild its rows.
     */
    public void refreshSearchingList(List<MovieBean> result) {
        mSearchResults = result;
        mSearchHotsResults = null;
        mTelevisionResults = null;
        notifyDataSetChanged();
    }

    public void refreshSearchHots(List<HotKeyBean> hots) {
        mSearchHotsResults = hots;
        mSearchResults = null;
        mTelevisionResults = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from the first non-null list in the order search results, hot keywords,
        // episodes, and is 0 when all three are null. Example: after refreshSearchHots with 10
        // items it returns 10.
        return mSearchResults != null ? mSearchResults.size() : mSearchHotsResults != null ? mSearchHotsResults.size() : mTelevisionResults != null ? mTelevisionResults.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSearchResults != null ? mSearchResults.get(position) : mSearchHotsResults != null ? mSearchHotsResults.get(position) : mTelevisionResults != null ? mTelevisionResults.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_result_item, null);
            holder = new ViewHolder();
            holder.number = (TextView) contentView.findViewById(R.id.search_result_num);
            holder.name = (TextView) contentView.findViewById(R.id.search_result_name);
            // The number view's colors are captured only when the row is first inflated, so a
            // recycled row can get them back after a top-three recolor.
            holder.defaultNumberColors = holder.number.getTextColors();
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        if (mSearchResults != null) {
            MovieBean info = mSearchResults.get(pos);
            holder.number.setText(" ");
            int tempType = info.getType();
            // Movies of type 2 or 3 get a suffix added to the name that marks them as series;
            // every other type shows the plain name.
            if (tempType == 2 || tempType == 3) {
                holder.name.setText(info.getVideoName() + "(剧集)");
            } else {
                holder.name.setText(info.getVideoName());
            }
            holder.obj = info;
        } else if (mSearchHotsResults != null) {
            HotKeyBean info = mSearchHotsResults.get(pos);
            // Ranks are 1-based, so position 0 shows "1." and position 9 shows "10.".
            holder.number.setText((pos + 1) + ".");
            holder.name.setText(info.getName());
            holder.obj = info;
            if (pos == 0) {//前三名数字特殊标记
                holder.number.setTextColor(mContext.getResources().getColor(R.color.search_num_1));
            } else if (pos == 1) {
                holder.number.setTextColor(mContext.getResources().getColor(R.color.search_num_2));

            } else if (pos == 2) {
                holder.number.setTextColor(mContext.getResources().getColor(R.color.search_num_3));

            } else {
                // Rows from the fourth onward restore the default colors. Without this, a recycled
                // row that last showed a top-three rank would keep its highlight color.
                holder.number.setTextColor(holder.defaultNumberColors);
            }
        } else if (mTelevisionResults != null) {
            HomeVideoBrifBean televisionBean = mTelevisionResults.get(pos);
            // In episode mode the number column shows the episode's series number rather than the
            // row position.
            holder.number.setText(televisionBean.getSeries() + ".");
            holder.name.setText(televisionBean.getVideoName());
            holder.obj = televisionBean;
        }
        return contentView;
    }


    /**
     * obj holds the bean bound to the row, so it can be read back from the view's tag.
     */
    public class ViewHolder {
        TextView number;
        TextView name;
        Object obj;
        ColorStateList defaultNumberColors;
    }
}
