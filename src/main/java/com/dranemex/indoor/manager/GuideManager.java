/*
 * Records which beginner guides have been dismissed as bits of one int, stored under "guidestatus"
 * in the private "packageInfo" preferences. A clear bit means that guide should still be shown.
 */
package com.dranemex.indoor.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *	新手指南显示状态管理
 */
public class GuideManager {
	
	/** 项目页面 */
	public static final int PROJECT_INT = 0x0001;
	/** 项目详情页 */
	public static final int PROJECT_DETAIL_INT = 0x0002;
	
	public static boolean isShowGuideProject(Context context, int GuideType) {
		SharedPreferences sp = context.getSharedPreferences("packageInfo", Context.MODE_PRIVATE);
		int mGuideStatus = sp.getInt("guidestatus", 0);

		// With a stored status of 0x0001 and GuideType 0x0002, the AND gives 0, so the project
		// detail guide still shows.
		return ((mGuideStatus & GuideType) == 0);
		
	}
	
	public static void cancleShowGuideProject(Context context, int GuideType) {
		SharedPreferences sp = context.getSharedPreferences("packageInfo", Context.MODE_PRIVATE);
		int mGuideStatus = sp.getInt("guidestatus", 0);
		// OR keeps the bits already set, so dismissing one guide never brings another one back;
		// commit() writes synchronously.
		mGuideStatus |= GuideType;
		sp.edit().putInt("guidestatus", mGuideStatus).commit();
	}

}
