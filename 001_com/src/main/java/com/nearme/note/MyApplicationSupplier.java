/*
 * Kotlin Function0 that calls MyApplication.initSdksForEnv with the stored application and 0 each
 * time invoke runs, returning its result.
 */
package com.nearme.note;

import kotlin.jvm.functions.Function0;

public final class MyApplicationSupplier implements Function0 {

    public final MyApplication application;

    public MyApplicationSupplier(MyApplication myApplication) {
        this.application = myApplication;
    }

    @Override
    public final Object invoke() {
        MyApplication myApplication = this.application;
        return MyApplication.initSdksForEnv(myApplication, 0);
    }
}
