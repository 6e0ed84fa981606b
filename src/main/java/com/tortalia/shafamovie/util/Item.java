/*
 * Computes poster layout sizes for a row of six posters from the screen width and the number of
 * gaps between posters. All sizes are fixed in the constructor. resizeImg later overrides only the
 * image size and leaves the focus background and scaled sizes as computed.
 */
package com.tortalia.shafamovie.util;

public class Item {

	public int gap;
	public int mScreenWidth;
	public int padding = 50;
	public int itemCount;
	public int bkgroundWidth;/*焦点背景图片大小*/
	public int bkgroundHeight;
	public int scaleWidth;/*焦点 缩放图片*/
	public int scaleHeight;
	public int imgWidth;
	public int imgHeight;

	/**
	 * @param windowWidth
	 *            ：屏幕的宽度
	 * @param nums
	 *            : 海报间隔的数量
	 */
	public Item(int windowWidth, int nums) {
		// itemCount is still 0 when the constructor starts, so it always becomes 6.
		if (itemCount < 6) {
			itemCount = 6;
		}
		mScreenWidth = windowWidth;
		// Widths below 1280 are raised to 1280 for the math, while mScreenWidth keeps the real
		// value.
		windowWidth = (windowWidth >= 1280 ? windowWidth : 1280);
		// With integer math, width 1920 and nums 7 give padding 80, image 226x301, background
		// 231x308, scaleWidth 265, gap 52 and scaleHeight 421.
		padding = windowWidth / itemCount / 4;
		imgWidth = (windowWidth - padding * nums) / itemCount;
		imgHeight = imgWidth * 4 / 3;
		bkgroundWidth = imgWidth + 5;
		bkgroundHeight = bkgroundWidth * 4 / 3;
		scaleWidth = (int) (bkgroundWidth * 1.15);
		gap = (int) (scaleWidth * 4 / 3 * 0.15);
		scaleHeight = scaleWidth + gap * 3;
	}

	public void resizeImg(int imgWidth, int imgHeight) {
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
	}

	@Override
	public String toString() {
		// Prints to standard output and returns a fixed label instead of the values.
		System.out.println("ScreenWidth:" + mScreenWidth);
		System.out.println("itemCount:" + itemCount);
		System.out.println("bkgroundWidth:" + bkgroundWidth);
		System.out.println("bkgroundHeight:" + bkgroundHeight);
		System.out.println("scaleWidth:" + scaleWidth);
		System.out.println("scaleHeight:" + scaleHeight);
		System.out.println("imgWidth:" + imgWidth);
		System.out.println("imgHeight:" + imgHeight);
		return "ScreenWidth:";
	}
}
