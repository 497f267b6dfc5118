package com.jx.xj.data.entity.fee;

/**
 * Read-only holder of the tn and mode strings.
 */
public class UnionPayTnResult {
	private String tn;
	private String mode;
	public String getTn() {
		return tn;
	}
	public String getMode() {
		return mode;
	}
}
