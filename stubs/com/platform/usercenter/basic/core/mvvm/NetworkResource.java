// Stand-in for the account SDK's request result fetched from the network only (outside SDK, not in the
// tree): it takes on the data of its source.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.MediatorLiveData;

public class NetworkResource<T> extends MediatorLiveData<Resource<T>> {
    @SuppressWarnings("unchecked")
    public static <T> void onSourceChanged(NetworkResource<T> target, Object data) {
        target.setValue(new Resource<>((T) data));
    }
}
