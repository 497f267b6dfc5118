/*
 * Holds access token fields; only access_token has a getter.
 */
package com.jx.client;

public class AccessToken {
	private String access_token;
	private String token_type;
	private long expires_in;
	public String getAccess_token() {
		return access_token;
	}
}
