/*
 * Binds a list of OldChannelHolder channels to rows showing a two-digit local channel number, the
 * channel name and the title of the channel's first valid EPG entry. The row whose local channel
 * id equals playingChannelId is drawn in the clicked color, and its position is recorded so
 * getSelectedPosition can report it after that row has been drawn. setData swaps both the list and
 * the playing id, then asks the list to redraw.
 */
package com.tortalia.shafamovie.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.activity.main.epg.OldChannelHolder;
import com.tortalia.shafamovie.request.bean.OldEpgBean;

import java.util.List;

public class OldChannelsAdapter extends BaseAdapter {

    private List<OldChannelHolder> mBean;
    private Context mContext;
    /**
     * Local channel id of the channel now playing; getView compares it with each bean's
     * getLocalChannelId.
     */
    private int playingChannelId = 0;
    private int mClicketTxtColor = 0;
    private int mDefaultTxtColor = 0;
    /**
     * Written only as a side effect of getView, so it stays 0 until the playing row has been
     * bound, and setData does not reset it.
     */
    private int selectedPosition;

    public OldChannelsAdapter(Context context, List<OldChannelHolder> mNewChannels, int channelId) {
        this.mContext = context;
        this.mBean = mNewChannels;
        this.playingChannelId = channelId;

        mClicketTxtColor = mContext.getResources().getColor(R.color.livingshow_channel_clicked);
        mDefaultTxtColor = mContext.getResources().getColor(R.color.livingshow_channel_default);
    }

    @Override
    public int getCount() {
        return mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder from a recycled view's tag when there is one, otherwise creates a
        // fresh one; its TextViews are looked up again on every call either way.
        ChannelsHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_item,
                    parent, false);
        } else {
            holder = (ChannelsHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new ChannelsHolder();
        }

        holder.channelId = (TextView) convertView.findViewById(R.id.livingshow_channel_id);
        holder.channelName = (TextView) convertView
                .findViewById(R.id.livingshow_channel_name);
        holder.channelEpgName = (TextView) convertView.findViewById(R.id.livingshow_channel_epgname);
        final OldChannelHolder bean = mBean.get(position);
        holder.bean = bean;
        // %02d pads to at least two digits: id 5 shows "05", id 123 shows "123".
        holder.channelId.setText(String.format("%02d", bean.getLocalChannelId()));
        holder.channelName.setText(bean.getChannelName());
        // 正在播放该频道的节目
        List<OldEpgBean> epgs = bean.getValidBeans();
        if (epgs != null && epgs.size() > 0) {
            // Only the first valid EPG entry is shown as the current program; if that entry is
            // null, the text is left as it was.
            OldEpgBean playingEpg = epgs.get(0);
            if (playingEpg != null) {
                holder.channelEpgName.setText(playingEpg.getTitle());
            }
        } else {
            // A null or empty EPG list shows the fixed fallback text instead.
            holder.channelEpgName.setText("以实际播出为准");
        }
        convertView.setTag(holder);
        // Colors are set in both branches because a recycled row may still carry the highlight
        // from another channel.
        if (playingChannelId == bean.getLocalChannelId()) {
            holder.channelId.setTextColor(mClicketTxtColor);
            holder.channelName.setTextColor(mClicketTxtColor);
            holder.channelEpgName.setTextColor(mClicketTxtColor);
            selectedPosition = position;
        } else {
            holder.channelId.setTextColor(mDefaultTxtColor);
            holder.channelName.setTextColor(mDefaultTxtColor);
            holder.channelEpgName.setTextColor(mDefaultTxtColor);
        }
        return convertView;
    }

    /**
     * selectedPosition is not updated here; it changes only when the redraw started by
     * notifyDataSetChanged binds the playing row.
     */
    public void setData(List<OldChannelHolder>  bean, int channelId) {
        this.mBean = bean;
        this.playingChannelId = channelId;
        notifyDataSetChanged();
    }

    /**
     * 获取原来选择的位置
     * @return
     */
    public int getSelectedPosition() {
        // Position recorded during the last getView call that bound the playing channel's row.
        return selectedPosition;
    }

    /**
     * Per-row cache of the looked-up views and the bound bean, stored as the row view's tag.
     */
    public class ChannelsHolder {
        TextView channelId;
        TextView channelName;
        TextView channelEpgName;
        OldChannelHolder bean;
    }
}
