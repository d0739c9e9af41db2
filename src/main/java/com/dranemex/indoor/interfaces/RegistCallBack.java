/*
 * Callback that receives a code string together with a message string.
 */
package com.dranemex.indoor.interfaces;

public interface RegistCallBack {
	void doOwn(String code,String message);
}
