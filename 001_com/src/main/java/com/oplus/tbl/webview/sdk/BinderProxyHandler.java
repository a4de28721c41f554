/*
 * Forwards each call on a dynamic proxy to the wrapped IBinder by reflection; for transact it
 * first zeroes the fourth argument, the flags word of IBinder.transact, which drops flags such as
 * FLAG_ONEWAY.
 */
package com.oplus.tbl.webview.sdk;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BinderProxyHandler implements InvocationHandler {

    public final IBinder binder;

    public BinderProxyHandler(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) throws IllegalAccessException, InvocationTargetException {
        if ("transact".equals(method.getName())) {
            objArr[3] = 0;
        }
        return method.invoke(this.binder, objArr);
    }
}
