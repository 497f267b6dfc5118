/*
 * Read-only reply holding a success flag and a message, filled only by reflection since it has no
 * setters.
 */
package com.jx.xj.common.bean;

public class PostResult {
	private boolean success;
	private String msg;
	public boolean getSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
}
