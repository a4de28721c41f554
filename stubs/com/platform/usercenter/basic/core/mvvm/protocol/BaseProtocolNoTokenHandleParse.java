// Stand-in for the account SDK's request without a token that parses the server answer (outside SDK, not
// in the tree): it takes on each answer.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.MediatorLiveData;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class BaseProtocolNoTokenHandleParse extends MediatorLiveData<CoreResponse<?>> {
    public static void b(BaseProtocolNoTokenHandleParse target, CoreResponse<?> response) {
        target.setValue(response);
    }
}
