// Stand-in for the OkGo 3 HTTP library: a small own implementation over OkHttp.
package com.lzy.okgo.cache;

/** How requests use the reply cache (com.lzy.okgo.db.CacheManager); unset, they use none. */
public enum CacheMode {
    /** Every successful reply is kept; a failed request hands the kept reply to onCacheSuccess. */
    REQUEST_FAILED_READ_CACHE
}
