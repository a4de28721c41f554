/*
 * Owns one native engine-data handle and frees it at most once: release destroys the native object
 * only while the handle is nonzero, then zeroes it, so later release calls only log.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.data.DataAccessNativeImpl;
import com.galnolia.penengine.sdk.data.IEngineData;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

public class EngineDataImpl implements IEngineData {

    public long handle;

    public EngineDataImpl(long engineData) {
        handle = engineData;
        LogUtil.d("EngineData", "create engine Data:" + engineData + " " + this);
    }

    @Override
    public void release() {
        LogUtil.d("EngineData", "release engine Data:" + handle + " " + this);
        if (handle != 0) {
            DataAccessNativeImpl.destroyEngineData(handle);
            handle = 0;
        }
    }
}
