package com.jx.xj.data.entity.fee;

import java.io.Serializable;

/**
 * One order line holding an item name and a paid amount. It is Serializable because fee_order
 * keeps a list of these.
 */
public class fee_orderDetail implements Serializable {
	private String itemName;
	private double payMoney;
	public String getItemName() {
		return itemName;
	}
	public double getPayMoney() {
		return payMoney;
	}
}
