package com.jx.xj.data.entity.message;

/**
 * A user under a tag, with a selected flag. userId and selected can be changed, while the name,
 * description and py text are read-only.
 */
public class sys_tag2user {
	private String userId;
	private String userName;
	private String userDesc;
	private String py;
	private boolean selected;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserDesc() {
		return userDesc;
	}
	public String getPy() {
		return py;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
