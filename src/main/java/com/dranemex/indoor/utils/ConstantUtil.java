/*
 * Groups app-wide constants: nine int codes numbered 0 to 8 with no repeats, so each compares
 * distinct from the others, plus three fixed string values.
 */
package com.dranemex.indoor.utils;

public class ConstantUtil {
	public final static int REQUEST_HOME_GUIDE = 0;
	public final static int REQUEST_Project_DETAIL_GUIDE = 1;
	public final static int REQUEST_COMMENTLIST = 2;
	public final static int REQUEST_LOGIN = 3;
	public final static int REQUEST_LOGIN_COLLECT = 4;
	public final static int REQUEST_LOGIN_MESSAGE = 5;
	public final static int REQUEST_PHOTO_TYPE=6;
	public final static int REQUEST_CAMERA_TYPE=7;
	public final static int REQUEST_LOCAL_TYPE=8;
	public final static String CATEGORY = "2020";
	public final static String TYPE = "1";
	public final static String PROF = "2";
}
