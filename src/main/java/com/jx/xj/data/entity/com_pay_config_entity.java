/*
 * Holds a payment configuration: a minimum payment amount as a double and the pay types as one
 * undivided string.
 */
package com.jx.xj.data.entity;

public class com_pay_config_entity {
	private double minPayMoney;
	private String payTypes;
	public double getMinPayMoney() {
		return minPayMoney;
	}
	public void setMinPayMoney(double minPayMoney) {
		this.minPayMoney = minPayMoney;
	}
	public String getPayTypes() {
		return payTypes;
	}
	public void setPayTypes(String payTypes) {
		this.payTypes = payTypes;
	}
}
