/*
 * Log sink passed to LocalEngineNative.setLogCallBack; receives a level, a tag and a message for
 * each entry.
 */
package com.galnolia.HTREngine.sdk;

import com.galnolia.common.callback.INoProguard;

public interface EngineLogCallBack extends INoProguard {
    void writeLog (int level, String tag, String msg);
}
