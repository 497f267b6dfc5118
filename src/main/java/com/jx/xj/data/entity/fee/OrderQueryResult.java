package com.jx.xj.data.entity.fee;

/**
 * Reply to an order query: a success flag, a needReQuery flag and a message, all read-only.
 */
public class OrderQueryResult {
	private boolean success;
	private boolean needReQuery;
	private String msg;
	public boolean getSuccess() {
		return success;
	}
	public boolean getNeedReQuery() {
		return needReQuery;
	}
	public String getMsg() {
		return msg;
	}
}
