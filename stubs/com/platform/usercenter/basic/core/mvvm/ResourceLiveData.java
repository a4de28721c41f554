// Stand-in for the account SDK's live result of a request (outside SDK, not in the tree): it takes on
// each result of the source it watches.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.MediatorLiveData;

public class ResourceLiveData<T> extends MediatorLiveData<Resource<T>> {
    public static <T> void onResourceChanged(ResourceLiveData<T> target, Resource<T> resource) {
        target.setValue(resource);
    }
}
