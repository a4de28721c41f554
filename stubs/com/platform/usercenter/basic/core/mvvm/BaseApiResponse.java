// Stand-in for the account SDK's live answer of an HTTP call (outside SDK, not in the tree): it takes on
// each answer it observes.
package com.platform.usercenter.basic.core.mvvm;

import androidx.lifecycle.MediatorLiveData;

public class BaseApiResponse<T> extends MediatorLiveData<ApiResponse<T>> {
    public static <T> void onResponseObserved(BaseApiResponse<T> target, ApiResponse<T> response) {
        target.setValue(response);
    }
}
