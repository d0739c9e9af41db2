/*
 * Decides whether to show a list's footer by comparing its height with the screen.
 */
package com.dranemex.indoor.utils;

import android.content.Context;

import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.view.XListView;

public class XListViewUtils {

	public static void showFooter(XListView listview, int heigth, Context context) {
		int currentHeight = Utils.getListViewHeightBasedOnChildren(listview);
		int y = ApplicationEx.getInstance().getScreenHeight()
				- Utils.dip2px(context, heigth);
		// Example: screen 1920 and converted heigth 150 give y 1770. A 1700 list shows the footer
		// (difference 70); a 1600 list does not.
		if (Math.abs(currentHeight - y) < 100 || currentHeight > y) {
			listview.showFooter();
		}
	}
}
