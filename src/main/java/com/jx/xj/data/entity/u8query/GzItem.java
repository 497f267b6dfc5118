package com.jx.xj.data.entity.u8query;

/**
 * A row with field, name, value and the subItem and bold flags. field and name can be set, field
 * has no getter, and value, subItem and bold are read-only.
 */
public class GzItem {
	private String field;
	private String name;
	private String value;
	private boolean subItem;
	private boolean bold;
	public void setField(String field) {
		this.field = field;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public boolean isSubItem() {
		return subItem;
	}
	public boolean isBold() {
		return bold;
	}
}
