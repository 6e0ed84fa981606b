package com.tortalia.shafamovie.request.bean;

import com.request.base.api.tools.AppTools;

/**
 * One entry of a third-level list (a topic's films or a series category's series). The video id
 * and the series brief come from MenuBaseBean.
 */
public class HomeThirdMenuBean extends MenuBaseBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private String backgroundurl;
	private String paymentUrl;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBackgroundurl() {
		return backgroundurl;
	}

	public void setBackgroundurl(String backgroundurl) {
		this.backgroundurl = backgroundurl;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	/**
	 * Takes the type as text; anything that is not a number gives 0.
	 */
	public void setType(String type) {
		this.type = AppTools.parseInt(type, 0);
	}

}
