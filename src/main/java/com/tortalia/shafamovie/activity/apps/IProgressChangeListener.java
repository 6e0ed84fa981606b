/*
 * Callbacks a grid row receives for its package's download progress, status, install and removal.
 */
package com.tortalia.shafamovie.activity.apps;

public interface IProgressChangeListener {
	public void onProgressChanged(int progress, boolean isFinished);

	public void onStatusChanged(int status);

	public void onApkInstalled();

	public void onApkUnInstalled();
}
