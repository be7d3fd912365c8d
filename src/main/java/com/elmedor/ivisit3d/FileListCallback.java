package com.elmedor.ivisit3d;

/**
 * What BoxFileListFragment reports to its activity about the listing and the downloads.
 */
interface FileListCallback {
	void onLoadStarted();

	void onFileListLoaded(boolean success, String errorMessage);

	void showMessage(String message);

	void onDownloadStarted();

	void onDownloadFinished(String result, String errorMessage);

	void onProgress(int progress);
}
