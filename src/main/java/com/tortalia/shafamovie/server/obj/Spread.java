package com.tortalia.shafamovie.server.obj;

/**
 * 扩展位信息: the item a film's detail page links to. type is the linked item's category as text
 * ("1" a film, "2" an activity, "3" a classical topic, "4" no link). Every field stays null until
 * its setter runs, so a detail without a spread has a null image url.
 * */
public class Spread {

	String id;
	String imgUrl; //扩展位图片
	String movieId; //所链接项目的id
	String name;
	String type;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getMovieId() {
		return movieId;
	}

	public String getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
