/*
 * Gives every API wrapper subclass the client from Client.getClient().
 */
package com.jx.xj.data;

import com.jx.client.Client;

public class BaseData {

    protected Client client;

    public BaseData(){
        client = Client.getClient();
    }
}
