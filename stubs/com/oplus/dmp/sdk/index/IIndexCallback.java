// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.index.IIndexCallback: told which documents an index operation took and which failed.
package com.oplus.dmp.sdk.index;

import java.util.List;

public interface IIndexCallback<T> {
    void onSuccess(List<Document<T>> documents);

    void onFailure(IndexError.Error<Document<T>> failure);

    void onFinish();
}
