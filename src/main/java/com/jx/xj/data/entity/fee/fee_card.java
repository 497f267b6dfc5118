package com.jx.xj.data.entity.fee;

/**
 * Holds a single read-only money amount, zero unless filled by reflection.
 */
public class fee_card {
	private double money;
	public double getMoney() {
		return money;
	}
}
