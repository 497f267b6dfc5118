package com.jx.xj.data.entity;

import java.util.List;

/**
 * One page of results: the items of type T plus the total page count, both read-only.
 */
public class PageResult<T> {
	private int totalPage;
	private List<T> items;
	public int getTotalPage() {
		return totalPage;
	}
	public List<T> getItems() {
		return items;
	}
}
