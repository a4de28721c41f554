/*
 * Builds MediatorLiveData results that merge several LiveData sources in three styles. combine
 * recomputes on every source change from whatever the other sources hold. combineLatest recomputes
 * only when every needed value is non-null. zip and zipNew emit only after every source has
 * delivered a new value since the last emission. The zip variants keep per-call AtomicBoolean
 * flags and AtomicReference slots, captured by the source observers; the private helpers set the
 * changed source's slot, test all flags, emit and reset the flags. Results are set with setValue,
 * so every method and callback runs on the main thread.
 */
package com.nearme.note.util;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function6;

public class LiveDataOperators {
    // Marks the changed source as updated; emits once all six flags are set, then clears them.
    private static void zipSixSourcesChanged(@NonNull final AtomicBoolean flag1, @NonNull final AtomicReference<Object> value1,
                                             @NonNull final AtomicBoolean flag2, @NonNull final AtomicBoolean flag3,
                                             @NonNull final AtomicBoolean flag4, @NonNull final AtomicBoolean flag5, @NonNull final AtomicBoolean flag6,
                                             @NonNull final AtomicBoolean flag7, @NonNull final MediatorLiveData mediatorLiveData,
                                             @NonNull final Function6 zipFunction, @NonNull final AtomicReference<Object> value1Backup,
                                             @NonNull final AtomicReference<Object> value2Backup,
                                             @NonNull final AtomicReference<Object> value3Backup,
                                             @NonNull final AtomicReference<Object> value4Backup,
                                             @NonNull final AtomicReference<Object> value5Backup,
                                             @NonNull final AtomicReference<Object> value6Backup,
                                             @Nullable final Object changedValue) {
        // flag1 and value1 are the slots of the source that fired, and they are also one of
        // flag2..flag7 and one of value1Backup..value6Backup. Setting them first lets the
        // all-flags test below count this update.
        flag1.set(true);
        // A repeat update from the same source before the others catch up overwrites this slot, so
        // the latest value wins: if today emits A and then A', the next emission uses A'.
        value1.set(changedValue);
        if (flag2.get() && flag3.get() && flag4.get() && flag5.get() && flag6.get() && flag7.get()) {
            // Values are passed in fixed slot order, not arrival order, so with zipNew's wiring
            // zipFunction receives expired, today, noDate, tomorrow, afterTomorrow, finished.
            mediatorLiveData.setValue(zipFunction.invoke(value1Backup.get(), value2Backup.get(), value3Backup.get(),
                    value4Backup.get(), value5Backup.get(), value6Backup.get()));
            // Only the flags are reset. The stored values stay, so the showFinished trigger in
            // zipNew can re-emit them, while every source must fire again before the next zipped
            // emission.
            flag2.set(false);
            flag3.set(false);
            flag4.set(false);
            flag5.set(false);
            flag6.set(false);
            flag7.set(false);
        }
    }

    // Marks the first source as updated; emits once all four sources have new values, then clears the flags.
    private static void zipFirstSourceChanged(@NonNull final AtomicBoolean flag1, @NonNull final AtomicReference<Object> value1,
                                              @NonNull final AtomicBoolean flag2, @NonNull final AtomicBoolean flag3,
                                              @NonNull final AtomicBoolean flag4,
                                              @NonNull final MediatorLiveData mediatorLiveData,
                                              @NonNull final Function4 zipFunction, @NonNull final AtomicReference<Object> value1Backup,
                                              @NonNull final AtomicReference<Object> value2Backup,
                                              @NonNull final AtomicReference<Object> value3Backup,
                                              @Nullable final Object changedValue) {
        // Here flag1 and value1 are the first source's own slots, and value1Backup..value3Backup
        // hold sources two to four, so the own value goes first in the call below.
        flag1.set(true);
        value1.set(changedValue);
        // flag1 was just set, so this in effect waits for the other three flags. Example: sources
        // 2 and 3 already fired and source 1 fires now; nothing is emitted until source 4 fires,
        // and its own helper then completes the set and emits.
        if (flag1.get() && flag2.get() && flag3.get() && flag4.get()) {
            mediatorLiveData.setValue(zipFunction.invoke(value1.get(), value1Backup.get(), value2Backup.get(),
                    value3Backup.get()));
            // Clearing all four flags starts a new round; the values stay stored for the noDate
            // trigger.
            flag1.set(false);
            flag2.set(false);
            flag3.set(false);
            flag4.set(false);
        }
    }

    /**
     * Same scheme as zipFirstSourceChanged. The caller passes the second source's slots as
     * flag1/value1 and the first source's as flag2/value1Backup, so the own value is placed second
     * and source order is kept in the zipFunction call.
     */
    private static void zipSecondSourceChanged(@NonNull final AtomicBoolean flag1, @NonNull final AtomicReference<Object> value1,
                                               @NonNull final AtomicBoolean flag2, @NonNull final AtomicBoolean flag3,
                                               @NonNull final AtomicBoolean flag4,
                                               @NonNull final MediatorLiveData mediatorLiveData,
                                               @NonNull final Function4 zipFunction, @NonNull final AtomicReference<Object> value1Backup,
                                               @NonNull final AtomicReference<Object> value2Backup,
                                               @NonNull final AtomicReference<Object> value3Backup,
                                               @Nullable final Object changedValue) {
        flag1.set(true);
        value1.set(changedValue);
        if (flag2.get() && flag1.get() && flag3.get() && flag4.get()) {
            mediatorLiveData.setValue(zipFunction.invoke(value1Backup.get(), value1.get(), value2Backup.get(),
                    value3Backup.get()));
            flag2.set(false);
            flag1.set(false);
            flag3.set(false);
            flag4.set(false);
        }
    }

    /**
     * Third-source variant: zip passes the third source's slots as flag1/value1 and sources one,
     * two and four as the others, so the own value is placed third.
     */
    private static void zipThirdSourceChanged(@NonNull final AtomicBoolean flag1, @NonNull final AtomicReference<Object> value1,
                                              @NonNull final AtomicBoolean flag2, @NonNull final AtomicBoolean flag3,
                                              @NonNull final AtomicBoolean flag4,
                                              @NonNull final MediatorLiveData mediatorLiveData,
                                              @NonNull final Function4 zipFunction, @NonNull final AtomicReference<Object> value1Backup,
                                              @NonNull final AtomicReference<Object> value2Backup,
                                              @NonNull final AtomicReference<Object> value3Backup,
                                              @Nullable final Object changedValue) {
        flag1.set(true);
        value1.set(changedValue);
        if (flag2.get() && flag3.get() && flag1.get() && flag4.get()) {
            mediatorLiveData.setValue(zipFunction.invoke(value1Backup.get(), value2Backup.get(), value1.get(),
                    value3Backup.get()));
            flag2.set(false);
            flag3.set(false);
            flag1.set(false);
            flag4.set(false);
        }
    }

    /**
     * Fourth-source variant: the own value is placed last, after sources one to three, which
     * matches the zipFunction parameter order.
     */
    private static void zipForthSourceChanged(@NonNull final AtomicBoolean flag1, @NonNull final AtomicReference<Object> value1,
                                              @NonNull final AtomicBoolean flag2, @NonNull final AtomicBoolean flag3,
                                              @NonNull final AtomicBoolean flag4,
                                              @NonNull final MediatorLiveData mediatorLiveData,
                                              @NonNull final Function4 zipFunction, @NonNull final AtomicReference<Object> value1Backup,
                                              @NonNull final AtomicReference<Object> value2Backup,
                                              @NonNull final AtomicReference<Object> value3Backup,
                                              @Nullable final Object changedValue) {
        flag1.set(true);
        value1.set(changedValue);
        if (flag2.get() && flag3.get() && flag4.get() && flag1.get()) {
            mediatorLiveData.setValue(zipFunction.invoke(value1Backup.get(), value2Backup.get(), value3Backup.get(),
                    value1.get()));
            flag2.set(false);
            flag3.set(false);
            flag4.set(false);
            flag1.set(false);
        }
    }

    /**
     * Emits callback applied to each value of the single source, including null if the source is
     * set to null. Nothing is emitted until the source has a value, and the source is observed
     * only while the result has active observers.
     */
    @MainThread
    @NonNull
    public static <T, R> LiveData<R> combine(LiveData<T> singleSource,
                                             @NonNull final Function1<T, R> callback) {
        final MediatorLiveData<R> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(singleSource, object -> mediatorLiveData.setValue(callback.invoke(object)));
        return mediatorLiveData;
    }

    @MainThread
    @NonNull
    public static <S, T, R> LiveData<R> combine(LiveData<S> firstSource,
                                                @NonNull final LiveData<T> secondSource,
                                                @NonNull final Function2<S, T, R> callback) {
        MediatorLiveData<R> mediatorLiveData = new MediatorLiveData<>();
        // Each side reads the other's current value at the moment it fires, and that value may
        // still be null: if only firstSource has emitted s, callback gets (s, null).
        mediatorLiveData.addSource(firstSource,
                s -> mediatorLiveData.setValue(callback.invoke(s, secondSource.getValue())));
        mediatorLiveData.addSource(secondSource,
                t -> mediatorLiveData.setValue(callback.invoke(firstSource.getValue(), t)));
        return mediatorLiveData;
    }

    /**
     * Unlike combine, the result stays silent until both sources hold non-null values. After that,
     * any change of either source recomputes using the other's current value.
     */
    @MainThread
    @NonNull
    public static <S, T, R> LiveData<R> combineLatest(LiveData<S> firstSource,
                                                      @NonNull final LiveData<T> secondSource,
                                                      @NonNull final Function2<S, T, R> callback) {
        MediatorLiveData<R> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(firstSource,
                s -> {
                    // A null from either side, new or current, suppresses the emission instead of
                    // passing null to callback, and the result keeps its previous value.
                    if (s != null && secondSource.getValue() != null) {
                        mediatorLiveData.setValue(callback.invoke(s, secondSource.getValue()));
                    }
                });
        mediatorLiveData.addSource(secondSource,
                t -> {
                    if (firstSource.getValue() != null && t != null) {
                        mediatorLiveData.setValue(callback.invoke(firstSource.getValue(), t));
                    }
                });
        return mediatorLiveData;
    }

    /**
     * The callback takes only the first three values. forthSource is a pure trigger: its own value
     * is ignored, and it only recomputes from the current three values.
     */
    @MainThread
    @NonNull
    public static <S, T, R, F, Z> LiveData<Z> combineLatest(LiveData<S> firstSource,
                                                            @NonNull final LiveData<T> secondSource,
                                                            @NonNull final LiveData<R> thirdSource,
                                                            @NonNull final LiveData<F> forthSource,
                                                            @NonNull final Function3<S, T, R, Z> callback) {
        MediatorLiveData<Z> mediatorLiveData = new MediatorLiveData<>();
        mediatorLiveData.addSource(firstSource,
                s -> {
                    if (s != null && secondSource.getValue() != null && thirdSource.getValue() != null) {
                        mediatorLiveData.setValue(callback.invoke(s, secondSource.getValue(), thirdSource.getValue()));
                    }
                });
        mediatorLiveData.addSource(secondSource,
                t -> {
                    if (firstSource.getValue() != null && t != null && thirdSource.getValue() != null) {
                        mediatorLiveData.setValue(callback.invoke(firstSource.getValue(), t, thirdSource.getValue()));
                    }
                });
        mediatorLiveData.addSource(thirdSource,
                r -> {
                    if (firstSource.getValue() != null && secondSource.getValue() != null && r != null) {
                        mediatorLiveData.setValue(callback.invoke(firstSource.getValue(), secondSource.getValue(), r));
                    }
                });
        mediatorLiveData.addSource(forthSource,
                f -> {
                    // f is unused; only the three other values must be non-null for a recompute.
                    if (firstSource.getValue() != null && secondSource.getValue() != null && thirdSource.getValue() != null) {
                        mediatorLiveData.setValue(callback.invoke(firstSource.getValue(), secondSource.getValue(), thirdSource.getValue()));
                    }
                });
        return mediatorLiveData;
    }

    /**
     * Emits zipFunction(first, second, third, forth) only after all four sources have fired since
     * the previous emission. noDate is a trigger that re-emits from the last stored values once
     * all four are non-null, without needing or resetting the flags.
     */
    @MainThread
    @NonNull
    public static <S, R> LiveData<R> zip(@NonNull final LiveData<S> firstSource,
                                         @NonNull final LiveData<S> secondSource,
                                         @NonNull final LiveData<S> thirdSource,
                                         @NonNull final LiveData<S> forthSource,
                                         @NonNull final LiveData<Boolean> noDate,
                                         @NonNull final Function4<S, S, S, S, R> zipFunction) {
        final MediatorLiveData<R> mediatorLiveData = new MediatorLiveData<>();

        // The slot names are shifted: value1 holds the first source, value1Backup the second,
        // value2Backup the third and value3Backup the forth. flagN belongs to source N.
        final AtomicBoolean flag1 = new AtomicBoolean(false);
        final AtomicReference<Object> value1 = new AtomicReference<>();
        final AtomicBoolean flag2 = new AtomicBoolean(false);
        final AtomicReference<Object> value1Backup = new AtomicReference<>();
        final AtomicBoolean flag3 = new AtomicBoolean(false);
        final AtomicReference<Object> value2Backup = new AtomicReference<>();
        final AtomicBoolean flag4 = new AtomicBoolean(false);
        final AtomicReference<Object> value3Backup = new AtomicReference<>();

        // Each source passes its own flag and value first and the others after them in source
        // order, which is what lets each helper put its value in the right argument position.
        mediatorLiveData.addSource(firstSource,
                object -> zipFirstSourceChanged(flag1, value1, flag2, flag3, flag4, mediatorLiveData, zipFunction, value1Backup,
                        value2Backup, value3Backup, object));

        mediatorLiveData.addSource(secondSource,
                object -> zipSecondSourceChanged(flag2, value1Backup, flag1, flag3, flag4, mediatorLiveData, zipFunction, value1,
                        value2Backup, value3Backup, object));

        mediatorLiveData.addSource(thirdSource,
                object -> zipThirdSourceChanged(flag3, value2Backup, flag1, flag2, flag4, mediatorLiveData, zipFunction, value1, value1Backup,
                        value3Backup, object));

        mediatorLiveData.addSource(forthSource,
                object -> zipForthSourceChanged(flag4, value3Backup, flag1, flag2, flag3, mediatorLiveData, zipFunction, value1, value1Backup,
                        value2Backup, object));

        mediatorLiveData.addSource(noDate,
                (Observer<Boolean>) show -> {
                    // The Boolean itself is unused: any change recomputes, but only once every
                    // source has stored a non-null value. The unchecked casts rely on each slot
                    // being written only from a LiveData<S> observer.
                    if (value1.get() != null && value1Backup.get() != null && value2Backup.get() != null && value3Backup.get() != null) {
                        mediatorLiveData.setValue(zipFunction.invoke((S) value1.get(), (S) value1Backup.get(), (S) value2Backup.get(), (S) value3Backup.get()));
                    }

                });

        return mediatorLiveData;
    }

    /**
     * Six-source form of zip. It emits zipFunction with the values in parameter order once each of
     * the six sources has fired since the last emission, and showFinished re-emits from the stored
     * values the way noDate does in zip.
     */
    @MainThread
    @NonNull
    public static <S, R> LiveData<R> zipNew(@NonNull final LiveData<S> expiredSource,
                                            @NonNull final LiveData<S> todaySource,
                                            @NonNull final LiveData<S> noDateSource,
                                            @NonNull final LiveData<S> tomorrowSource,
                                            @NonNull final LiveData<S> afterTomorrowSource,
                                            @NonNull final LiveData<S> finishedSource,
                                            @NonNull final LiveData<Boolean> showFinished,
                                            @NonNull final Function6<S, S, S, S, S, S, R> zipFunction) {
        final MediatorLiveData<R> mediatorLiveData = new MediatorLiveData<>();
        final AtomicBoolean expiredValueFlag = new AtomicBoolean(false);
        final AtomicReference<Object> expiredValue = new AtomicReference<>();
        final AtomicBoolean todayValueFlag = new AtomicBoolean(false);
        final AtomicReference<Object> todayValue = new AtomicReference<>();
        final AtomicBoolean noDateValueFlag = new AtomicBoolean(false);
        final AtomicReference<Object> noDateValue = new AtomicReference<>();
        final AtomicBoolean tomorrowValueFlag = new AtomicBoolean(false);
        final AtomicReference<Object> tomorrowValue = new AtomicReference<>();
        final AtomicBoolean afterTomorrowValueFlag = new AtomicBoolean(false);
        final AtomicReference<Object> afterTomorrowValue = new AtomicReference<>();
        final AtomicBoolean finishedValueFlag = new AtomicBoolean(false);
        final AtomicReference<Object> finishedValue = new AtomicReference<>();
        // The three lists are parallel by index, so their order must stay the same. Index i ties
        // source i to its flag and slot, and zipSixSourcesChanged passes the slots to zipFunction
        // in this same order.
        ArrayList<LiveData<S>> liveDataList = new ArrayList<>();
        liveDataList.add(expiredSource);
        liveDataList.add(todaySource);
        liveDataList.add(noDateSource);
        liveDataList.add(tomorrowSource);
        liveDataList.add(afterTomorrowSource);
        liveDataList.add(finishedSource);
        ArrayList<AtomicBoolean> atomicBooleanList = new ArrayList<>();
        atomicBooleanList.add(expiredValueFlag);
        atomicBooleanList.add(todayValueFlag);
        atomicBooleanList.add(noDateValueFlag);
        atomicBooleanList.add(tomorrowValueFlag);
        atomicBooleanList.add(afterTomorrowValueFlag);
        atomicBooleanList.add(finishedValueFlag);
        ArrayList<AtomicReference<Object>> atomicReferenceList = new ArrayList<>();
        atomicReferenceList.add(expiredValue);
        atomicReferenceList.add(todayValue);
        atomicReferenceList.add(noDateValue);
        atomicReferenceList.add(tomorrowValue);
        atomicReferenceList.add(afterTomorrowValue);
        atomicReferenceList.add(finishedValue);

        // changedFlag and changedValue are fresh locals on each iteration, so each observer lambda
        // captures its own source's slots.
        for (int i = 0; i < liveDataList.size(); i++) {
            final AtomicBoolean changedFlag = atomicBooleanList.get(i);
            final AtomicReference<Object> changedValue = atomicReferenceList.get(i);
            // Passing the same LiveData object twice makes addSource throw
            // IllegalArgumentException, because each iteration registers a different lambda.
            mediatorLiveData.addSource(liveDataList.get(i),
                    object -> zipSixSourcesChanged(changedFlag, changedValue, expiredValueFlag,
                            todayValueFlag, noDateValueFlag, tomorrowValueFlag, afterTomorrowValueFlag, finishedValueFlag,
                            mediatorLiveData, zipFunction, expiredValue, todayValue, noDateValue, tomorrowValue, afterTomorrowValue, finishedValue,
                            object));
        }

        mediatorLiveData.addSource(showFinished,
                (Observer<Boolean>) show -> {
                    // All six stored values must be non-null. A source whose last value was null
                    // blocks this re-emission until it sends a non-null value.
                    if (expiredValue.get() != null && todayValue.get() != null && noDateValue.get() != null && tomorrowValue.get() != null
                            && afterTomorrowValue.get() != null && finishedValue.get() != null) {
                        mediatorLiveData.setValue(zipFunction.invoke((S) expiredValue.get(), (S) todayValue.get(), (S) noDateValue.get(), (S) tomorrowValue.get(),
                                (S) afterTomorrowValue.get(), (S) finishedValue.get()));
                    }

                });

        return mediatorLiveData;
    }

}
