// Stand-in for the DMP service's binder callback com.oplus.dmp.sdk.IApiCallback: receives the result of one ability call.
package com.oplus.dmp.sdk;

import android.os.Binder;
import android.os.Bundle;

public interface IApiCallback {
    void onResult(int code, String result, Bundle extra);

    abstract class Stub extends Binder implements IApiCallback {
    }
}
