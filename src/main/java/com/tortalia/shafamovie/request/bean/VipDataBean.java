/*
 * Holds one VIP package offer. Its getters never hand back a raw field on its own: each passes the
 * field to AppTools.getString together with a fallback. The fallback is mostly "unknown", but
 * getMealName falls back to the description and getDiscountPrice can fall back to the original
 * price. Getter and setter names do not always match the fields, for example getDescrib with
 * setDesc and getOriginalPrice with setPrice.
 */
package com.tortalia.shafamovie.request.bean;

import android.text.TextUtils;

import com.request.base.api.tools.AppTools;

public class VipDataBean {
    private String id;
    private String name;
    private String desc;
    private String price;
    private String putawaystime;
    private String putawayetime;
    private String status; //上下架状态
    private String discountprice; //打折后价格
    private String formnum;
    private String sort;

    public String getId() {
        return AppTools.getString(id,"unknown");
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescrib() {
        return AppTools.getString(desc,"unknown");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormnum() {
        return AppTools.getString(formnum,"unknown");
    }

    public void setFormnum(String formnum) {
        this.formnum = formnum;
    }

    /**
     * The fallback is getDescrib(), which itself supplies "unknown", so the fallbacks chain from
     * name to desc to "unknown".
     */
    public String getMealName() {
        return AppTools.getString(name,getDescrib());
    } 

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOriginalPrice() {
        return AppTools.getString(price,"unknown");
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPutawaystime() {
        return AppTools.getString(putawaystime,"unknown");
    }

    public void setPutawaystime(String putawaystime) {
        this.putawaystime = putawaystime;
    }

    public String getPutawayetime() {
        return AppTools.getString(putawayetime,"unknown");
    }

    public void setPutawayetime(String putawayetime) {
        this.putawayetime = putawayetime;
    }

    public String getStatus() {
        return AppTools.getString(status,"unknown");
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The fallback depends on both fields. When price is non-null and discountprice is empty, the
     * fallback is the original price: price "30" with discountprice "" passes ("", "30").
     * Otherwise, including when price is null, the fallback is "unknown".
     */
    public String getDiscountPrice() {
        return price!=null&&TextUtils.isEmpty(discountprice)
                ?AppTools.getString(discountprice,price)
                :AppTools.getString(discountprice,"unknown");
    }

    public void setDiscountprice(String discountprice) {
        this.discountprice = discountprice;
    }

	public String getSort() {
		return AppTools.getString(sort,"unknown");
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

}
