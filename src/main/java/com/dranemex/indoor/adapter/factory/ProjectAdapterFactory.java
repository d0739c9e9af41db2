/*
 * Builds the adapter for a type code: "1" gives the big variant and "2" the small one, both
 * returned as ProjectAdapter and built from the given Activity.
 */
package com.dranemex.indoor.adapter.factory;

import android.app.Activity;

import com.dranemex.indoor.adapter.ProjectAdapter;
import com.dranemex.indoor.adapter.ProjectBigAdapter;
import com.dranemex.indoor.adapter.ProjectSmallAdapter;

/**
 * [adapter工厂，生产ProjectAdapter]
 * 
 */
public class ProjectAdapterFactory{
	
	public ProjectAdapter createProjectAdapter(String type, Activity activity)
    {
		ProjectAdapter adapter = null;
		if ("1".equals(type))
        {
			adapter = new ProjectBigAdapter(activity);
        }
		else if ("2".equals(type))
        {
			adapter = new ProjectSmallAdapter(activity);
        }
		  // Any other code, including null, falls through both branches and returns null.
		  return adapter;
    }
}
