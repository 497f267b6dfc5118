/*
 * Receives the IP string that Client.getMyIp extracts from the reply.
 */
package com.jx.common;

public interface MyIpListener {
    void onSuccess(String ip);
}
