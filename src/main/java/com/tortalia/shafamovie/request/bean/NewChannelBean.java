/*
 * Holds one live channel entry with its name, URLs, ids and an attached NewEpgResponse schedule.
 * getValidBeans reads that schedule and picks the first entry whose end time Utils.isNewValid
 * accepts, plus the entry after it, so setEpgInfoResponse must run before it can return entries.
 * Equality depends on channelId alone.
 */
package com.tortalia.shafamovie.request.bean;

import android.text.TextUtils;

import com.tortalia.shafamovie.request.response.NewEpgResponse;
import com.tortalia.shafamovie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewChannelBean extends MenuBaseBean {

	private static final long serialVersionUID = 4233991807576602327L;
	private String channelName;
	private String backgroundurl;
	private int type;
	private String playingUrl;
	private String onPlay;
	private String programId;
	/**
	 * Starts false until setNewLivingShow changes it.
	 */
	private boolean isNewLivingShow=false;
	private String channelId;
	private NewEpgResponse epgInfoResponse;
	private String localProgramId;
	
	public NewEpgResponse getEpgInfoResponse() {
		return epgInfoResponse;
	}

	public void setEpgInfoResponse(NewEpgResponse epgInfoResponse) {
		this.epgInfoResponse = epgInfoResponse;
	}

	public String getChannelName() {
		// A null or empty name reads back as a fixed placeholder string.
		return TextUtils.isEmpty(channelName)?"标题获取失败":channelName;
	}
	
	public void setChannelName(String name) {
		this.channelName = name;
	}
	
	public String getBackgroundurl() {
		return backgroundurl;
	}
	
	public void setBackgroundurl(String backgroundurl) {
		this.backgroundurl = backgroundurl;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getNewChannelUrl() {
		return playingUrl;
	}

	/**
	 * Stored in playingUrl, though the accessor pair uses the NewChannelUrl name.
	 */
	public void setNewChannelUrl(String playinfUrl) {
		this.playingUrl = playinfUrl;
	}

	public String getOnPlay() {
		return onPlay;
	}

	public void setOnPlay(String onPlay) {
		this.onPlay = onPlay;
	}

	public String getProgramId(){
		return programId;
	}
	
	public void setProgramId(String id){
		this.programId = id;
	}

	public boolean isNewLivingShow() {
		return isNewLivingShow;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setNewLivingShow(boolean isNewLivingShow) {
		this.isNewLivingShow = isNewLivingShow;
	}
	
	/**
	 * Returns null when no response or an empty list is attached; otherwise a new list of at most
	 * two beans, the first accepted entry and its successor. With entries A, B, C where only B and
	 * C pass, the result is [B, C], and if none pass it is empty.
	 */
	public List<NewEpgBean> getValidBeans(){
		List<NewEpgBean> tempEpgInfos=null;
		if(epgInfoResponse==null) return tempEpgInfos;
		List<NewEpgBean>	epgInfos=epgInfoResponse.getBeans();
		if(epgInfos==null||epgInfos.size()==0) return tempEpgInfos;
			tempEpgInfos=new ArrayList<NewEpgBean>();
			int length=epgInfos.size();
			for(int i=0;i<length;i++){
				try {
					NewEpgBean epgInfo=epgInfos.get(i);
						if(Utils.isNewValid(epgInfo.getEndTime())){
							if(i<length){
								tempEpgInfos.add(epgInfos.get(i));
							}
							if((i+1)<length){
								tempEpgInfos.add(epgInfos.get(i+1));
							}
							// The next entry is added without being checked, and the scan ends
							// after the first accepted entry.
							break;
						}
				} catch (Exception e) {
					e.printStackTrace();
					// An exception at any index stops the scan and returns what was collected so
					// far.
					return tempEpgInfos;
				}
			}
			return tempEpgInfos;
	}

	
	
	@Override
	public boolean equals(Object o) {
		// Only channelId is compared, and two null ids count as equal through TextUtils.equals.
		if(o != null && o instanceof NewChannelBean) {
			return TextUtils.equals(getChannelId(), ((NewChannelBean) o).getChannelId());
		}
		return false;
	}
	

	public String getLocalProgramId() {
		return localProgramId;
	}
	
	public void setLocalProgramId(int localProgramId) {
		// Zero-pads to at least two characters: 5 becomes "05", 12 stays "12", and -3 stays "-3".
		this.localProgramId = String.format("%02d", localProgramId);
	}

	

}
