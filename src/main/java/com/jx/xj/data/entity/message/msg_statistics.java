/*
 * Pairs a list of msg_statistics_response entries with counts of viewed and not-viewed items; the
 * accessors named with "Count" read and write the fields named with "Cnt".
 */
package com.jx.xj.data.entity.message;

import java.util.List;

public class msg_statistics {
	private List<msg_statistics_response> responses;
	private int viewedCnt;
	private int notViewedCnt;
	public List<msg_statistics_response> getResponses() {
		return responses;
	}
	public void setResponses(List<msg_statistics_response> responses) {
		this.responses = responses;
	}
	public int getViewedCount() {
		return viewedCnt;
	}
	public void setViewedCount(int viewedCnt) {
		this.viewedCnt = viewedCnt;
	}
	public int getNotViewedCount() {
		return notViewedCnt;
	}
	public void setNotViewedCount(int notViewedCnt) {
		this.notViewedCnt = notViewedCnt;
	}
}
