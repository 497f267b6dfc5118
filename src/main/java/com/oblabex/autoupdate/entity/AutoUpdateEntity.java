/*
 * Holds one update offer's version code, version name, download url and description behind
 * read-only getters; nothing shown here sets these fields.
 */
package com.oblabex.autoupdate.entity;

public class AutoUpdateEntity {
	private int versionCode;
	private String versionName;
	private String url;
	private String description;
	public int getVersionCode() {
		return versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public String getUrl() {
		return url;
	}
	public String getDescription() {
		return description;
	}
}
