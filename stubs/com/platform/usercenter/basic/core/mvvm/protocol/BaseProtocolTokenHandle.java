// Stand-in for the account SDK's request that carries the sign-in token (outside SDK, not in the tree): it
// keeps the token it is handed and publishes it.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.MutableLiveData;

public class BaseProtocolTokenHandle extends MutableLiveData<Object> {
    public static void c(BaseProtocolTokenHandle target, Object token) {
        target.postValue(token);
    }
}
