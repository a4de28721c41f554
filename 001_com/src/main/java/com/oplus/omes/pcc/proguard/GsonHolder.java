/*
 * Shared Gson instance that leaves HTML characters unescaped in its JSON output.
 */
package com.oplus.omes.pcc.proguard;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 创建Gson的入口
 */
public abstract class GsonHolder {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
}
