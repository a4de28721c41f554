// Stand-in for the account SDK's request result backed by a source and the network (outside SDK, not in
// the tree): it takes on the data of its source and the body of each network answer.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.MediatorLiveData;

public class NetworkBoundResource<T> extends MediatorLiveData<Resource<T>> {
    @SuppressWarnings("unchecked")
    public static <T> void onDataChanged(NetworkBoundResource<T> target, Object data) {
        target.setValue(new Resource<>((T) data));
    }

    public static <T> void onSourceChanged(NetworkBoundResource<T> target, Object data) {
        onDataChanged(target, data);
    }

    @SuppressWarnings("unchecked")
    public static <T> void handleApiResponse(NetworkBoundResource<T> target, ApiResponse<?> response) {
        target.postValue(new Resource<>(response == null ? null : (T) response.body));
    }
}
