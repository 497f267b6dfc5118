package com.jx.xj.data.entity.message;

/**
 * A tag with its id, name, entity count and py text. Only tagId has a setter.
 */
public class sys_tag_simple {
	private int tagId;
	private String tagName;
	private int entityCount;
	private String py;
	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public String getTagName() {
		return tagName;
	}
	public int getEntityCount() {
		return entityCount;
	}
	public String getPy() {
		return py;
	}
}
