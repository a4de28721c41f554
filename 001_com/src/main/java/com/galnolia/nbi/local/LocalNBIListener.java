/*
 * Receives per-chunk transform results from the native engine, with parallel coordinate and flag
 * arrays and a status code.
 */
package com.galnolia.nbi.local;

import com.galnolia.common.callback.INoProguard;

public interface LocalNBIListener extends INoProguard {
    void onNBICallback(long engine, long param, double[] axisx, double[] axisy, double[] axisw, byte[] axish, double[] outlinex, double[] outliney, byte[] outlineh, String ext, int index, int total, int status);
}
