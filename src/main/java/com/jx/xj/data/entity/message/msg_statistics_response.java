package com.jx.xj.data.entity.message;

/**
 * A name paired with its count cnt, both read-only.
 */
public class msg_statistics_response {
	private String name;
	private int cnt;
	public String getName() {
		return name;
	}
	public int getCnt() {
		return cnt;
	}
}
