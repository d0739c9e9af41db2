/*
 * Callback with separate notifications for completion and for failure.
 */
package com.dranemex.indoor.interfaces;

public interface CallBack {

	void done();

	void failed();
}
