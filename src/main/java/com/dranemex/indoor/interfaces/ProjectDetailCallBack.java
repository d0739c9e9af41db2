/*
 * Callback told when work starts and handed the resulting ProjectDetail.
 */
package com.dranemex.indoor.interfaces;

import com.dranemex.indoor.model.ProjectDetail;

public interface ProjectDetailCallBack {

	void onStart();

	void onComplete(ProjectDetail projectDetail);

}
