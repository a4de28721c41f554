// Stand-in for the AI unit SDK's com.oplus.rensalia.core.callback.IProcessCallback: receives the AI service's intermediate results.
package com.oplus.rensalia.core.callback;

import android.os.Binder;

import com.oplus.rensalia.core.ParamPackage;

public interface IProcessCallback {
    int onCallback(ParamPackage paramPackage);

    default String name() {
        return getClass().getName();
    }

    abstract class Stub extends Binder implements IProcessCallback {
    }
}
