/*
 * Holds a user account record as plain fields, but several getters answer from the integer
 * userStatus instead of the stored values. getVipEndTime, getUserName, isVip and isBinded each
 * branch on that status, so setUserStatus should run before their results are relied on. Equality
 * compares only userId, userStatus and the raw vipEndTime field. toString writes fields to the
 * Android log and then delegates to EntityBase.
 */
package com.tortalia.shafamovie.request.bean;

import android.text.TextUtils;
import android.util.Log;

import com.request.base.api.json.EntityBase;

public class HomeFirstMenuBean extends EntityBase {

	private final static String TAG = "HomeFirstMenuBean";
	private String nickname;
	private String regeistTime;
	private String userId;
	private String userName;
	/**
	 * Defaults to 0, for which isVip is false and isBinded is true.
	 */
	private int userStatus;
	private String vipEndTime;

	public String getVipEndTime() {
		// Status 1 yields "1" and status 3 yields "2" whatever time was set; any other status
		// returns vipEndTime as stored, which may be null.
		if (userStatus == 1) {
			return "1";
		} else if (userStatus == 3) {
			return "2";
		}
		return vipEndTime;
	}

	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		// Built from userId, not from the userName field: status 1 or 2 with userId "42" gives
		// "sofamovie_42", while any other status returns "42" unchanged.
		if (userStatus == 1 || userStatus == 2) {
			return "sofamovie_" + userId;
		} else {
			return userId;
		}
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRegeistTime() {
		return regeistTime;
	}

	public void setRegeistTime(String regeistTime) {
		this.regeistTime = regeistTime;
	}

	@Override
	public String toString() {
		// Logs each field at info level under TAG as a side effect, but the returned text is
		// EntityBase's and does not list these fields.
		Log.i(TAG, "userId:" + userId);
		Log.i(TAG, "userName:" + userName);
		Log.i(TAG, "nickname:" + nickname);
		Log.i(TAG, "regeistTime:" + regeistTime);
		Log.i(TAG, "state:" + userStatus);
		return super.toString();
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	@Override
	public boolean equals(Object o) {
		// Stays false for null, another type or any exception; TextUtils.equals treats two null
		// strings as equal, and the raw vipEndTime field is compared, not the status-mapped
		// getter.
		boolean bRet = false;
		if (null != o) {
			try {
				if (o instanceof HomeFirstMenuBean) {
					HomeFirstMenuBean tmp = (HomeFirstMenuBean) o;
					if (TextUtils.equals(tmp.userId, userId)
							&& tmp.userStatus == userStatus
							&& TextUtils.equals(tmp.vipEndTime, vipEndTime)) {
						bRet = true;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	
	public boolean isVip(){
		// Statuses 2 and 4 count as VIP, and isBinded is false for 1 and 2, so status 2 is VIP but
		// not bound while 4 is both.
		return userStatus == 2 || userStatus == 4;
	}
	
	public boolean isBinded(){
		return userStatus != 1 && userStatus != 2;
	}

}
