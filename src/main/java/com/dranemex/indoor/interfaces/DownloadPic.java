package com.dranemex.indoor.interfaces;

/**
 * Callback that receives the URL of a picture to download.
 */
public interface DownloadPic {
	void download(String url);
}
