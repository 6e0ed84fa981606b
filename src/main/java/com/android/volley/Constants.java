/*
 * Holds the signing secret key and the "=" and "&" separators used to join key-value pairs.
 */
package com.android.volley;

public class Constants {
    /**
     * 签名密钥
     */
	public static final String SIGN_SECRET_KEY = "YOUR_SIGN_SECRET_KEY";
    /**
     * 键值对分隔符==
     */
	public static final Object SEPERATE_EQUEAL = "=";
    /**
     * 键值对分割 & 符号
     */
	public static final String SEPERATE_AND = "&";
}
