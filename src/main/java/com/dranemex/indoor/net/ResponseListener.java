/*
 * Callbacks for a request's start, its failure, and its completed response string.
 */
package com.dranemex.indoor.net;

public interface ResponseListener {

	void onStart();
	void onException(Exception e);
	void onComplete(String resp);
	
}
