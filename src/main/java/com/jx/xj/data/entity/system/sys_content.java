package com.jx.xj.data.entity.system;

/**
 * Read-only content entry with an id and a title.
 */
public class sys_content {
	private String contentId;
	private String title;
	public String getContentId() {
		return contentId;
	}
	public String getTitle() {
		return title;
	}
}
