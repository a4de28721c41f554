// Stand-in for the cloud config SDK's stream of config values (outside SDK, not in the tree): its source
// pushes each value to the subscriber, or the error it ends with; observeOn hands values on through the
// scheduler (as ObserveOnRunnable), and a disposed subscription gets nothing more.
package com.heytap.nearx.tangramconfig.observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class Observable<T> {
    private final Function2<Function1<? super T, Unit>, Function1<? super Throwable, Unit>, Unit> source;

    public Observable(Function2<Function1<? super T, Unit>, Function1<? super Throwable, Unit>, Unit> source) {
        this.source = source;
    }

    public Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>((onNext, onError) -> {
            source.invoke(value -> {
                scheduler.execute(new ObserveOnRunnable(onNext, value));
                return Unit.INSTANCE;
            }, error -> {
                scheduler.execute(new ObserveOnRunnable(onError, error));
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    public Disposable subscribe(Function1<? super T, Unit> onNext) {
        return subscribe(onNext, error -> Unit.INSTANCE);
    }

    public Disposable subscribe(Function1<? super T, ?> onNext, Function1<? super Throwable, ?> onError) {
        Disposable disposable = new Disposable();
        source.invoke(value -> {
            if (!disposable.isDisposed()) {
                onNext.invoke(value);
            }
            return Unit.INSTANCE;
        }, error -> {
            if (!disposable.isDisposed()) {
                onError.invoke(error);
            }
            return Unit.INSTANCE;
        });
        return disposable;
    }
}
