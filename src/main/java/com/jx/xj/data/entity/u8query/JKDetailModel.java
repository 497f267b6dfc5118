package com.jx.xj.data.entity.u8query;

/**
 * Read-only record of the strings wldrq, pzh, zy and dir and the double je.
 */
public class JKDetailModel {
	private String wldrq;
	private String pzh;
	private String zy;
	private String dir;
	private double je;
	public String getWldrq() {
		return wldrq;
	}
	public String getPzh() {
		return pzh;
	}
	public String getZy() {
		return zy;
	}
	public String getDir() {
		return dir;
	}
	public double getJe() {
		return je;
	}
}
