package com.jx.xj.data.entity;

/**
 * A named option with a selected flag, both changeable. ResponseDialogFragment creates one per
 * response option.
 */
public class com_check_entity {
	private String name;
	private boolean selected;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
