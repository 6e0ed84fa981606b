/*
 * Callbacks DataGatherTimer makes: onTimeout each tick, onCompleted once its limit is hit.
 */
package com.tortalia.shafamovie.utils;

public interface ITimeOutListener {
	public void onTimeout();

	public void onCompleted();
}
