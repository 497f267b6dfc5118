package com.jx.xj.data.entity;

/**
 * Wraps a single boolean result, read-only and false unless set by reflection.
 */
public class com_bool_entity {
	private boolean result;
	public boolean getResult() {
		return result;
	}
}
