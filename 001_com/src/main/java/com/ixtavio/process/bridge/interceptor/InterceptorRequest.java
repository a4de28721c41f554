/*
 * Mutable holder with public fields: context, process name, action, bridge target identify and an
 * integer mode.
 */
package com.ixtavio.process.bridge.interceptor;

import android.content.Context;

import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;

public final class InterceptorRequest {
    public Context context;
    public String processName;
    public String action;
    public IBridgeTargetIdentify identify;
    public int mode;
}
