/*
 * Holds app-wide constants: the server base URL, which ends in a slash so request paths are
 * appended directly, the numeric page category codes, and the home focus animation time.
 */
package com.tortalia.shafamovie.util;

public class Constans {

	//服务请求路径
	public static final String ServiceUrl = "http://ott.example:8087/ott/api/ott/";


	//页面分类
	public static final int Movie = 1;
	public static final int Activity = 2;
	public static final int Topic = 3;
	public static final int Recommand= 4;

	/** 
	 * 首页焦点动画时间
	 * */
	public static final long AnimationDuration = 100;
}
