/*
 * Receives a result string together with the long handle it belongs to.
 */
package com.galnolia.nai.local;

import com.galnolia.common.callback.INoProguard;

public interface LocalNAIListener extends INoProguard {
    void onNAICallback(String result, long handler);
}
