// Stand-in for the account SDK's token request that parses the server answer (outside SDK, not in the
// tree): it keeps the last answer and the last token it was handed.
package com.platform.usercenter.basic.core.mvvm.protocol;

import androidx.lifecycle.MediatorLiveData;

import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class BaseProtocolTokenHandleParse extends MediatorLiveData<CoreResponse<?>> {
    public String token;

    public static void b(BaseProtocolTokenHandleParse target, CoreResponse<?> response) {
        target.setValue(response);
    }

    public static void onTokenParsed(BaseProtocolTokenHandleParse target, String token) {
        target.token = token;
    }
}
