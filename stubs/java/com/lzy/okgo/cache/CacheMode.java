// Stand-in for OkGo 3's CacheMode (com.lzy.okgo.cache): only the mode the app sets.
package com.lzy.okgo.cache;

/**
 * Only NO_CACHE is defined here; OkGo's CacheMode also has DEFAULT and other modes that read a
 * cache.
 */
public enum CacheMode {
    NO_CACHE
}
