/*
 * Extends VideoBaseBean with a VIP-exclusive flag and an actors string, and sets the inherited
 * type to 2 when constructed.
 */
package com.tortalia.shafamovie.request.bean;

public class HomeVideoBrifBean extends VideoBaseBean {

	private static final long serialVersionUID = 4233991807576602327L;
	
	public HomeVideoBrifBean(){
		// Every new instance starts with type 2 through the inherited setter, unless setType is
		// called again later.
		setType(2);
	}
	private int vipExclusive;

	public boolean isVipExclusive() {
		// Only the exact value 1 counts as exclusive; the default 0 and any other number read as
		// false.
		return vipExclusive == 1;
	}

	public void setVipExclusive(int vipExclusive) {
		this.vipExclusive = vipExclusive;
	}

	public void setActors(String acts) {
		actors = acts;
	}

	public String getActors() {
		return actors;
	}

	private String actors;

	@Override
	public String toString() {
		return "HomeVideoBrifBean [vipExclusive=" + vipExclusive + ", actors="
				+ actors + ", isVipExclusive()=" + isVipExclusive()
				+ ", getActors()=" + getActors() + ", getType()=" + getType()
				+ ", isAuth()=" + isAuth() + ", getDesc()=" + getDesc()
				+ ", getFluPlayUrl()=" + getFluPlayUrl()
				+ ", getStanPlayUrl()=" + getStanPlayUrl()
				+ ", getHighPlayUrl()=" + getHighPlayUrl()
				+ ", getScoreI()=" + getScoreI() + ", getScoreII()="
				+ getScoreII() + ", getVideoType()=" + getVideoType()
				+ ", getTag()=" + getTag() + ", getVideoId()=" + getVideoId()
				+ ", getSeries()=" + getSeries() + ", getVideoName()="
				+ getVideoName() + ", getBkgroundHorizonalSmall()="
				+ getBkgroundHorizonalSmall() + ", getPrice()=" + getPrice()
				+ ", getCommercialTime()=" + getCommercialTime()
				+ ", hasAds()=" + hasAds() + ", getPaymentImg()="
				+ getPaymentImg() + ", isTelevisionSeries()="
				+ isTelevisionSeries() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
