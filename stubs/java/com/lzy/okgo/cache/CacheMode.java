// Stand-in for OkGo's CacheMode (com.lzy.okgo): the stand-in keeps no cache, every request goes to the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * Only NO_CACHE exists here; OkGo also offers cache-reading modes.
     */
    NO_CACHE
}
