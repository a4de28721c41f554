/*
 * Wraps LiveData so that observers receive only values set after they subscribe, which drops the
 * replay of the current value at registration. A version counter starts at -1 and grows on each
 * setValue. Each observer is wrapped in a VersionedObserver that records the counter when it
 * registers and forwards a value only once the counter has moved past that record. Wrappers
 * compare by the observer they wrap, which lets removeObserver find them again.
 */
package com.heytap.cloudkit.libcommon.livedata;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class VersionedLiveData<T> extends LiveData<T> {
    public final boolean allowNullValue;
    public final AtomicInteger version;

    public final class VersionedObserver implements Observer<T> {
        public final Observer<? super T> observer;
        public boolean forever;
        public final int version;

        public VersionedObserver(@NonNull Observer<? super T> observer, int version) {
            this.observer = observer;
            this.version = version;
        }

        public VersionedObserver() {
            throw null;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            VersionedObserver versionedObserver = (VersionedObserver) obj;
            // Equality ignores version and forever, so a fresh wrapper around the same observer
            // matches the registered one.
            return Objects.equals(this.observer, versionedObserver.observer);
        }

        @Override
        public final int hashCode() {
            return Objects.hash(this.observer);
        }

        @Override
        public final void onChanged(T t) {
            // Only values set after this observer was registered are delivered.
            if (VersionedLiveData.this.version.get() > this.version
                    && (t != null || VersionedLiveData.this.allowNullValue)) {
                this.observer.onChanged(t);
            }
        }

        @Override
        @NonNull
        public final String toString() {
            return this.forever ? "IS_FOREVER" : "";
        }
    }

    public VersionedLiveData() {
        this.version = new AtomicInteger(-1);
        this.allowNullValue = true;
    }

    @Override
    public final void observe(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<? super T> observer) {
        // Example: after two setValue calls the counter is 1, so an observer registered now
        // records 1. The replay of the current value is dropped because 1 is not greater than 1.
        // The next setValue raises the counter to 2, and that value is delivered.
        super.observe(lifecycleOwner, new VersionedObserver(observer, this.version.get()));
    }

    @Override
    public final void observeForever(@NonNull Observer<? super T> observer) {
        VersionedObserver versionedObserver = new VersionedObserver(observer, this.version.get());
        versionedObserver.forever = true;
        super.observeForever(versionedObserver);
    }

    @Override
    public final void postValue(T t) {
        // LiveData delivers posted values through setValue on the main thread, so posted values
        // also raise the version.
        super.postValue(t);
    }

    @Override
    public final void removeObserver(@NonNull Observer<? super T> observer) {
        String description = observer.toString();
        // A wrapper's toString is empty when it is not forever and "IS_FOREVER" when it is. An
        // empty string means the argument is handed to LiveData as it is. Otherwise the argument
        // is wrapped with a dummy version of -1, which equality ignores.
        if (TextUtils.isEmpty(description)) {
            super.removeObserver(observer);
        } else {
            super.removeObserver(new VersionedObserver(observer, -1));
        }
    }

    @Override
    public final void setValue(T t) {
        this.version.getAndIncrement();
        super.setValue(t);
    }
}
