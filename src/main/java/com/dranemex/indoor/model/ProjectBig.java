/*
 * A concrete Project whose description accessors read and write its own private field, shadowing
 * the inherited proj_desc.
 */
package com.dranemex.indoor.model;

public class ProjectBig extends Project {
	private static final long serialVersionUID = 1982969858313921656L;
	private String proj_desc;

	@Override
	public String getProj_desc() {
		return proj_desc;
	}

	@Override
	public void setProj_desc(String proj_desc) {
		this.proj_desc = proj_desc;
	}
	
}
