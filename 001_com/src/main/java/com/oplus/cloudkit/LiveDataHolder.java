package com.oplus.cloudkit;

import androidx.lifecycle.MutableLiveData;

/**
 * Wraps a MutableLiveData so it can be passed around as a plain object.
 */
public final class LiveDataHolder {
    public final MutableLiveData liveData;

    public LiveDataHolder(MutableLiveData mutableLiveData) {
        this.liveData = mutableLiveData;
    }

    public LiveDataHolder() {
        this(new MutableLiveData());
    }

    /** Drops the held value; posted, so a sync thread may call it. */
    public void clear() {
        liveData.postValue(null);
    }
}
