/*
 * A single-method callback that receives a menu's new focus state as a boolean.
 */
package com.tortalia.shafamovie.activity.main.ui;

public interface IMenuFocusChangedListener {
	public void onMenuFocusChanged(boolean focused);
}
