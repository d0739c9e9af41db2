package com.dranemex.indoor.interfaces;

/**
 * Progress callbacks for a send: start, waitDone, then done or failed.
 */
public interface SendCallBack {

	/**
	 * 开始读取
	 */
	void start();

	/**
	 * 完成读取 ，等待上传
	 */
	void waitDone();

	void done();

	/**
	 * Invoked when an error occurs.
	 */
	void failed();
}
