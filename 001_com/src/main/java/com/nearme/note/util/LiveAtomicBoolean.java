/*
 * Pairs an AtomicBoolean, which get reads, with a LiveData mirror for observers. Each write that
 * takes effect is pushed to the LiveData, which holds no value until the first write, so the
 * initial value is never published by itself.
 */
package com.nearme.note.util;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class LiveAtomicBoolean {
    private AtomicBoolean mAtomicBoolean;
    private MutableLiveData<Boolean> mLiveData = new MutableLiveData<>();

    public LiveAtomicBoolean() {
        this(new AtomicBoolean());
    }

    public LiveAtomicBoolean(boolean initialValue) {
        this(new AtomicBoolean(initialValue));
    }

    private LiveAtomicBoolean(AtomicBoolean atomicBoolean) {
        this.mAtomicBoolean = atomicBoolean;
    }

    private void updateLiveData(boolean value) {
        // setValue is allowed only on the main thread and delivers at once; from other threads,
        // postValue defers delivery and merges rapid posts so that only the latest reaches
        // observers.
        if (Looper.getMainLooper().isCurrentThread()) {
            mLiveData.setValue(value);
        } else {
            mLiveData.postValue(value);
        }
    }

    public final boolean compareAndSet(boolean expect, boolean update) {
        boolean compareAndSet = mAtomicBoolean.compareAndSet(expect, update);
        // A failed compare leaves the LiveData untouched.
        if (compareAndSet) {
            updateLiveData(update);
        }
        return compareAndSet;
    }

    public final boolean get() {
        return mAtomicBoolean.get();
    }

    public final boolean getAndSet(boolean newValue) {
        boolean andSet = mAtomicBoolean.getAndSet(newValue);
        // The new value is published even when it equals the old one.
        updateLiveData(newValue);
        return andSet;
    }

    public LiveData<Boolean> getLiveData() {
        return this.mLiveData;
    }

    public final void set(boolean newValue) {
        mAtomicBoolean.set(newValue);
        updateLiveData(newValue);
    }
}
