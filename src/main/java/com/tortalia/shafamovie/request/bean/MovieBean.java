/*
 * Holds a movie's detail fields on top of VideoBaseBean. Most members are plain accessors;
 * setMovieTagTxt instead stores the tag text and also splits it on single spaces to fill vipITxt
 * and vipIITxt, which have no setters of their own. Those two therefore keep their last derived
 * values and change only when a non-empty tag text is set.
 */
package com.tortalia.shafamovie.request.bean;

import android.text.TextUtils;

public class MovieBean extends VideoBaseBean {

	private static final long serialVersionUID = 2223958351190309676L;
	
	/**
	 * Filled only inside setMovieTagTxt; null until a non-empty tag text has been set.
	 */
	private String vipITxt;
	private String vipIITxt;


	public String getVipITxt() {
		return vipITxt;
	}

	public String getVipIITxt() {
		return vipIITxt;
	}

	private String director;
	private String actor;
	private String mins;
	private String language;
	private String backgroundurl;
	private String discountPrice;
	private int vipExclusive;
	private String vipMember;
	private String ordinaryMember;
	private String watch;
	private String movieTagTxt;
	
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public String getMins() {
		return mins;
	}
	public void setMins(String mins) {
		this.mins = mins;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * Reads and writes the backgroundurl field under a different accessor name.
	 */
	public String getBkgroundHorizonalBig() {
		return backgroundurl;
	}
	
	public void setBkgroundHorizonalBig(String backgroundurl) {
		this.backgroundurl = backgroundurl;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public int getVipExclusive() {
		return vipExclusive;
	}
	public void setVipExclusive(int vipExclusive) {
		this.vipExclusive = vipExclusive;
	}
	public String getVipMember() {
		return vipMember;
	}
	public void setVipMember(String vipMember) {
		this.vipMember = vipMember;
	}
	public String getOrdinaryMember() {
		return ordinaryMember;
	}
	public void setOrdinaryMember(String ordinaryMember) {
		this.ordinaryMember = ordinaryMember;
	}
	public String getWatch() {
		return watch;
	}
	public void setWatch(String watch) {
		this.watch = watch;
	}
	public boolean isVipExclusive() {
		// True only for the value 1.
		return vipExclusive==1;
	}
	public String getMovieTagTxt() {
		return movieTagTxt;
	}
	public void setMovieTagTxt(String vipTagTxt) {
		this.movieTagTxt = vipTagTxt;
		
		try {
			// Null or empty text leaves the previously derived vipITxt and vipIITxt untouched.
			if(!TextUtils.isEmpty(vipTagTxt)){
				// Splits on single spaces: "A B" gives A and B, while "A  B" with two spaces gives
				// A, an empty part and B, so the empty second part is skipped and the third part
				// supplies vipIITxt.
				String[] vipInfos = vipTagTxt.split(" ");
				if(vipInfos != null){
					if(vipInfos.length>0){
						this.vipITxt = vipInfos[0];
					}
					if(vipInfos.length>1 && !TextUtils.isEmpty(vipInfos[1])){
						this.vipIITxt = vipInfos[1];
					}
					if(vipInfos.length>2){
						// A third part overwrites whatever the second part set, so "A B C" ends
						// with vipIITxt equal to C.
						this.vipIITxt = vipInfos[2];
					}
				}
			}
		} catch (Exception e) {
			// A failure during splitting is only printed, so movieTagTxt stays set even if the
			// derived texts are not updated.
			e.printStackTrace();
		}
		
	}
	

}
