/*
 * Provides listMap, which merges any number of same-typed LiveData sources into one result,
 * recomputed by a ListFunction whenever any source changes.
 */
package com.nearme.note.util;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public final class LiveDataUtils {

    private LiveDataUtils() {
    }

    @MainThread
    @NonNull
    public static <X, Y> LiveData<Y> listMap(@NonNull final List<LiveData<X>> sources,
                                             @NonNull final ListFunction<X, Y> function) {
        final MediatorLiveData<Y> result = new MediatorLiveData<>();
        for (LiveData<X> source : sources) {
            result.addSource(source, new Observer<X>() {
                @Override
                public void onChanged(X x) {
                    // Takes a fresh snapshot of every source in list order, not just the changed
                    // one. Sources not yet set contribute null, and an empty source list means the
                    // result never emits.
                    List<X> list = new ArrayList<>();
                    for (LiveData<X> liveData : sources) {
                        list.add(liveData.getValue());
                    }
                    Y output = function.apply(list);
                    result.setValue(output);
                }
            });
        }
        return result;
    }

    public interface ListFunction<I, O> {

        O apply(List<I> input);
    }
}
