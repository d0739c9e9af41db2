/*
 * Builds the work adapter for a type code: "1" gives the big work variant and "2" the small one,
 * both returned through the shared ProjectAdapter type.
 */
package com.dranemex.indoor.adapter.factory;

import android.app.Activity;

import com.dranemex.indoor.adapter.ProjectAdapter;
import com.dranemex.indoor.adapter.WorkBigAdapter;
import com.dranemex.indoor.adapter.WorkSmallAdapter;

public class WorkAdapterFactory{
	
	public ProjectAdapter createWorkAdapter(String type, Activity activity)
    {
		ProjectAdapter adapter = null;
		if ("1".equals(type))
        {
			adapter = new WorkBigAdapter(activity);
        }
		else if ("2".equals(type))
        {
			adapter = new WorkSmallAdapter(activity);
        }
		  // An unmatched or null type returns null.
		  return adapter;
    }
}
