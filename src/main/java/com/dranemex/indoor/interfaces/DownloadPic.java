package com.dranemex.indoor.interfaces;

/**
 * Callback that receives the id of a picture to download, or the URL of a project's cover.
 */
public interface DownloadPic {
	void download(String id);
}
