/*
 * Reads admin-side content: one item by id, the list for a content type, and auto-update data.
 * Each method is one GET through the inherited client, with results delivered to the callback.
 */
package com.jx.xj.data;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

public class Content extends BaseData {

    private static final String URL_GETCONTENT = "/api/admin/GetContent";
    private static final String URL_GetContents = "/api/admin/GetContents";
    private static final String URL_GetAutoUpdate = "/api/admin/GetAutoUpdate";

    public void getContent(String contentId, AbsCallback callback, Object tag){
        HttpParams params = new HttpParams();
        params.put("contentId", contentId);
        client.get(URL_GETCONTENT, params, callback, tag);
    }

    public void getIndex(String typeId, AbsCallback callback, Object tag){
        HttpParams params = new HttpParams();
        // The wire name is contentTypeId, not the method's typeId.
        params.put("contentTypeId", typeId);
        client.get(URL_GetContents, params, callback, tag);
    }

    public void getAutoUpdate(AbsCallback callback, Object tag){
        client.get(URL_GetAutoUpdate, null, callback, tag);
    }
}
