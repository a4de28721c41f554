// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.local.dict.ICacheEmpty: a cached dictionary that can tell it holds nothing.
package com.oplus.dmp.sdk.analyzer.local.dict;

public interface ICacheEmpty {
    boolean isEmpty();

    Object clone() throws CloneNotSupportedException;
}
