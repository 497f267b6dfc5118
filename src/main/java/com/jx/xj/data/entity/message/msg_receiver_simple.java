package com.jx.xj.data.entity.message;

/**
 * A message receiver whose name, description, receive date and py text are read-only. userId can
 * be set but has no getter.
 */
public class msg_receiver_simple {
	private String userId;
	private String userName;
	private String userDesc;
	private String receiveDate;
	private String py;
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserDesc() {
		return userDesc;
	}
	public String getReceiveDate() {
		return receiveDate;
	}
	public String getPy() {
		return py;
	}
}
