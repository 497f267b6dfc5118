/*
 * Groups a list of GzItem entries under a year, a count, a code and a note. The field keeps the
 * list object passed in, and getItems returns null until setItems has run.
 */
package com.jx.xj.data.entity.u8query;

import java.util.List;

public class GzCard{
	private String ffnd; //年度
	private int ffcs; //发放次数
	private String zydm; //摘要代码
	private String bz; //备注
	private List<GzItem> items;
	public String getZydm() {
		return zydm;
	}
	public void setZydm(String zydm) {
		this.zydm = zydm;
	}
	public String getFfnd() {
		return ffnd;
	}
	public void setFfnd(String ffnd) {
		this.ffnd = ffnd;
	}
	public int getFfcs() {
		return ffcs;
	}
	public void setFfcs(int ffcs) {
		this.ffcs = ffcs;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public List<GzItem> getItems() {
		return items;
	}
	public void setItems(List<GzItem> items) {
		this.items = items;
	}

	
	

}
