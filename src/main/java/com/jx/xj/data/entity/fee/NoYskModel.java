package com.jx.xj.data.entity.fee;

/**
 * Read-only fee item with an id, a name, a summary and a yskMoney amount. Unlike YskModel, it
 * carries no period.
 */
public class NoYskModel {
	private String itemId;
	private String itemName;
	private String summary;
	private double yskMoney;
	public String getItemId() {
		return itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public String getSummary() {
		return summary;
	}
	public double getYskMoney() {
		return yskMoney;
	}
}
