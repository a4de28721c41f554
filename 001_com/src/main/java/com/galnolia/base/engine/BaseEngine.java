/*
 * Empty engine base class marked INoProguard, holding only a private tag constant.
 */
package com.galnolia.base.engine;

import com.galnolia.common.callback.INoProguard;

public class BaseEngine implements INoProguard {
    private static final String TAG = "BaseEngine";
}
