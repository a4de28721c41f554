// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.local.dict.cache.helper.ICacheObjectHelper: reads and writes one cached object at a path.
package com.oplus.dmp.sdk.analyzer.local.dict.cache.helper;

public interface ICacheObjectHelper<T> {
    T getCache(String path);

    boolean putCache(String path, T cache);
}
