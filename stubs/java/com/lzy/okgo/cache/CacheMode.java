// Replacement of OkGo 2.x's CacheMode: the one mode this project sets, written for this project's callers.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
