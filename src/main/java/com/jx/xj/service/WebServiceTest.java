/*
 * Fetches a Client via Client.getClient at construction and keeps it for later calls.
 */
package com.jx.xj.service;

import com.jx.client.Client;

public class WebServiceTest {
	private Client mClient;
	
	public WebServiceTest() {
		mClient = Client.getClient();
	}
	
	public String getValues() {
		return null;
	}
}
