/*
 * A RelativeLayout with no added behavior; its two constructors allow XML inflation and creation
 * in code.
 */
package com.dranemex.indoor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ProjectListViewHead extends RelativeLayout {

	public ProjectListViewHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProjectListViewHead(Context context) {
		super(context);
	}
}
