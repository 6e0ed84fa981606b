/*
 * Binds a list of channel beans to list rows, showing each channel's local program id, name and
 * currently playing text. The row whose channel id equals the playing channel id is drawn in the
 * clicked colour, and its position is recorded in selectedPosition. getSelectedPosition therefore
 * only reflects rows that getView has already drawn. setData replaces the list and the playing id
 * together, then asks the list to redraw.
 */
package com.tortalia.shafamovie.activity.newepg.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortalia.shafamovie.R;
import com.tortalia.shafamovie.request.bean.NewChannelBean;

import java.util.List;

public class NewChannelsAdapter extends BaseAdapter{
	private List<NewChannelBean> mBean;
	private Context mContext;
	/**
	 * Set only inside getView when a matching row is drawn. It stays 0 until then, and setData
	 * does not reset it when the playing id changes.
	 */
	private int selectedPosition;
	private String playingChannelId;
	private int mClicketTxtColor = 0;
	private int mDefaultTxtColor = 0;
	
	public NewChannelsAdapter(Context context , List<NewChannelBean> mNewChannels,String channelId){
		this.mContext = context;
		this.mBean = mNewChannels;
		this.playingChannelId = channelId;
		// Both colours are read once here, so each getView call only switches between these two
		// cached values.
		mClicketTxtColor = mContext.getResources().getColor(R.color.livingshow_channel_clicked);
		mDefaultTxtColor = mContext.getResources().getColor(R.color.livingshow_channel_default);
	}

	public void setData(List<NewChannelBean> bean,String channelId)
	{
		mBean = bean;
		playingChannelId = channelId;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mBean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mBean.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelsHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_item, parent,false);
		}else{
			// A recycled view without a tag gives null here, so a new holder is built for it as
			// well.
			holder = (ChannelsHolder) convertView.getTag();
		}
		if(holder == null){
			holder = new ChannelsHolder();
		}
		// The three views are looked up again on every call, even when the row is recycled.
		holder.channelId = (TextView) convertView.findViewById(R.id.livingshow_channel_id);
		holder.channelName = (TextView) convertView.findViewById(R.id.livingshow_channel_name);
		holder.channelEpgName = (TextView) convertView.findViewById(R.id.livingshow_channel_epgname);
		NewChannelBean bean = mBean.get(position);
		holder.bean = bean;
		holder.channelId.setText(bean.getLocalProgramId());
		holder.channelName.setText(bean.getChannelName());
		holder.channelEpgName.setText(bean.getOnPlay());
		convertView.setTag(holder);
		// Each branch sets all three colours, so a recycled row that was highlighted returns to
		// the default colour. An empty playing id never matches any row.
		if(!TextUtils.isEmpty(playingChannelId) && playingChannelId.equals(bean.getChannelId())){
			holder.channelId.setTextColor(mClicketTxtColor);
			holder.channelName.setTextColor(mClicketTxtColor);
			holder.channelEpgName.setTextColor(mClicketTxtColor);
			selectedPosition = position;
		}else{
			holder.channelId.setTextColor(mDefaultTxtColor);
			holder.channelName.setTextColor(mDefaultTxtColor);
			holder.channelEpgName.setTextColor(mDefaultTxtColor);
		}
		return convertView;
	}
	
	public class ChannelsHolder{
		TextView channelId;
		TextView channelName;
		TextView channelEpgName;
		NewChannelBean bean;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
}
