package com.jx.xj.data.entity;

/**
 * Holds one double result with no accessors, so only reflection reads or writes it.
 */
public class com_double_entity {
	private double result;
}
