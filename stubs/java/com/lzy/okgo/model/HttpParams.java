// Replacement of OkGo 2.x's HttpParams: request parameters by key, the last put winning; written for this project's callers.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    /** Transient, so Gson leaves the files out when the params are serialised. */
    public final transient LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    /** A null value is not sent at all. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, double value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    /** Sent as a multipart file part named by the key. */
    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParamsMap.put(key, file);
        }
    }
}
