/*
 * Keeps one channel's guide entries, live stream URL and today's date from an
 * OldLivingShowResponse together with its HomeSecondMenuBean, and selects the first entry
 * Utils.isOldChannelValid accepts along with its successor. Channel IDs come from the menu bean
 * only when its type is 7, and equality rests on the local channel ID.
 */
package com.tortalia.shafamovie.activity.main.epg;

import com.tortalia.shafamovie.request.bean.HomeSecondMenuBean;
import com.tortalia.shafamovie.request.bean.OldEpgBean;
import com.tortalia.shafamovie.request.response.OldLivingShowResponse;
import com.tortalia.shafamovie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OldChannelHolder {
    private List<OldEpgBean> mEpgs;
    private String mLivingUrl;
    private String mTodayDate;
    private HomeSecondMenuBean channelInfo;

    /**
     * A null response leaves the earlier values in place.
     */
    public void setEpgInfo(OldLivingShowResponse epgInfo) {
        if (epgInfo != null) {
            mEpgs = epgInfo.getBeans();
            mLivingUrl = epgInfo.getLivingUrl();
            mTodayDate = epgInfo.getTodayDate();
        }
    }

    public void setChannelInfo(HomeSecondMenuBean channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getTodayDate() {
        return mTodayDate;
    }

    public String getLivingUrl() {
        return mLivingUrl;
    }

    /**
     * Returns null when there are no entries. Example: entries A, B, C with B first accepted give
     * [B, C]; if only C is accepted, [C]; if none, an empty list.
     */
    public List<OldEpgBean> getValidBeans() {
        List<OldEpgBean> tempEpgInfos = new ArrayList<OldEpgBean>();
        if (mEpgs == null || mEpgs.size() == 0) {
            return null;
        }
        try {
            int size = mEpgs.size();
            for (int i = 0; i < size; i++) {
                OldEpgBean bean = mEpgs.get(i);
                if (Utils.isOldChannelValid(bean.getEndTime())) {
                    if (i < size) {
                        tempEpgInfos.add(bean);
                        System.out.println("valid1:" + bean.getTitle() + "; " + bean.getDuration());
                    }
                    if (i + 1 < size) {
                        tempEpgInfos.add(mEpgs.get(i + 1));
                        System.out.println("valid1:" + mEpgs.get(i + 1).getTitle() + "; " + mEpgs.get(i + 1).getDuration());
                    }
                    break; // keep only the first valid entry and the one after it
                }
            }
        } catch (Exception e) {
            // An exception leaves the list with whatever was added before it.
            e.printStackTrace();
        }
        return tempEpgInfos;
    }

    /**
     * Never returns null, unlike getValidBeans.
     */
    public List<OldEpgBean> getEpgs() {
        return mEpgs != null ? mEpgs : new ArrayList<OldEpgBean>();
    }

    public String getChannelName() {
        return channelInfo != null ? channelInfo.getName() : "获取失败";
    }

    /**
     * Both IDs are 0 without channel info or for any type other than 7.
     */
    public int getLocalChannelId() {
        return channelInfo != null && channelInfo.getType() == 7 ? channelInfo.getSort() : 0;
    }

    public int getRealChannelId() {
        return channelInfo != null && channelInfo.getType() == 7 ? channelInfo.getVideoId() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two holders without channel info, or not of type 7, both have ID 0 and so compare equal.
        return obj != null && obj instanceof OldChannelHolder && this.getLocalChannelId() == ((OldChannelHolder) obj).getLocalChannelId();
    }
}
