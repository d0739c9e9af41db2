/*
 * Adds no fields to Project; being a distinct type lets instanceof tell small-image items apart.
 */
package com.dranemex.indoor.model;

/**
 * 小图模式的项目，字段全部来自Project
 */
public class ProjectSmall extends Project {
	private static final long serialVersionUID = 1L;

}
