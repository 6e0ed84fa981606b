/*
 * Fills a list with guide entries shown as epg_item rows, each with a title and a start time
 * formatted by Utils.getEpgShowTime. Rows run in reverse order, so the last entry in the list
 * becomes the first row. refreshLivingShows swaps in a new list reference and asks the attached
 * view to redraw. A null list gives zero rows.
 */
package com.tortalia.shafamovie.activity.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.bean.OldEpgBean;
import com.tortalia.shafamovie.utils.Utils;

import java.util.List;

public class EpgListAdapter extends BaseAdapter {
    private Context mContext;
    private List<OldEpgBean> mLivingShowBeans;

    public EpgListAdapter(Context context, List<OldEpgBean> livingShows) {
        mContext = context;
        mLivingShowBeans = livingShows;
    }

    /**
     * 刷新节目单数据
     * @param livingShowBeans
     */
    public void refreshLivingShows(List<OldEpgBean> livingShowBeans) {
        mLivingShowBeans = livingShowBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLivingShowBeans != null ? mLivingShowBeans.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the entry at index i in list order, not in the reversed row order getView uses,
        // and null when i is past the end.
        return mLivingShowBeans!=null && mLivingShowBeans.size() > i?mLivingShowBeans.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.epg_item, null);
        }
        TextView epgTitleTxt = (TextView) view.findViewById(R.id.epg_title);
        TextView epgTimeTxt = (TextView) view.findViewById(R.id.epg_time);
        if (mLivingShowBeans != null && mLivingShowBeans.size() > 0) {
            // Reverses the order: with 5 entries, row 0 shows index 4 and row 4 shows index 0.
            OldEpgBean livingShowBean = mLivingShowBeans.get(getCount() -i - 1);
            epgTitleTxt.setText(livingShowBean.getTitle());
            epgTimeTxt.setText(Utils.getEpgShowTime(livingShowBean.getStartTime()));
            // The shown entry is kept as the view's tag, so click or focus code can read it
            // straight from the row.
            view.setTag(livingShowBean);
        }
        return view;
    }
}
