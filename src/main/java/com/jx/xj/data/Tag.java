/*
 * Sends two tag lookups through the inherited client.get. getSimpleUserTags passes null instead of
 * HttpParams, and getTag2User sends the int tagId as its only parameter.
 */
package com.jx.xj.data;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

public class Tag extends BaseData {

    private static final String URL_GetSimpleUserTags = "/api/tag/GetSimpleUserTags";
    private final static String URL_GetTag2User="/api/tag/GetTag2User";
    private DBHelper helper;
    public Tag(){

    }
    public void getSimpleUserTags(AbsCallback cb, Object tag) {
        client.get(URL_GetSimpleUserTags,null,cb,tag);
    }
    public void getTag2User(int tagId,AbsCallback cb, Object tag){
        HttpParams params=new HttpParams();
        params.put("tagId",tagId);
        client.get(URL_GetTag2User,params,cb,tag);
    }
}
