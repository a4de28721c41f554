// Stand-in for the account SDK's token request bound to a source (outside SDK, not in the tree): it takes
// on each token it observes.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.MediatorLiveData;

public class BaseProtocolTokenHandleBound extends MediatorLiveData<Object> {
    public static void onTokenObserved(BaseProtocolTokenHandleBound target, Object token) {
        target.setValue(token);
    }

    public static void onTokenChanged(BaseProtocolTokenHandleBound target, Object token) {
        target.setValue(token);
    }
}
