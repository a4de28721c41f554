// Stand-in for the class HWRSimpleResultUtil of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.util;

import com.galnolia.common.bean.HWRSimpleResult;
import com.google.gson.Gson;

/**
 * Reads a simple recognition result from the engine's JSON content.
 */
public class HWRSimpleResultUtil {
    public static HWRSimpleResult getResult(String content) {
        return new Gson().fromJson(content, HWRSimpleResult.class);
    }
}
