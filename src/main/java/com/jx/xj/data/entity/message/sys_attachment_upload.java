package com.jx.xj.data.entity.message;

/**
 * An attachment upload given as a path and an int type, both of which can be set.
 */
public class sys_attachment_upload {
	private String path;
	private int type;
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
