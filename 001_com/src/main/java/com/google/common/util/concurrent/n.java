package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.nearme.note.paint.NewPaintScaleIndicator;
import com.oplus.cardwidget.serviceLayer.BaseInterfaceLayerProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Runnable whose action is chosen by a kind code set at construction; first and second are cast by
 * kind.
 */
public final class n implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Argument order differs from field order: kind is passed last but declared first.
     */
    public n(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                // Guava's thread-renaming step (merged here; only Guava creates it): the task runs
                // under the supplied thread name, through the package's threadRenaming.
                Callables.threadRenaming((Runnable) second, (Supplier<String>) first).run();
                return;
            case 1:
                Function0 function0 = (Function0) first;
                // Kind 1 clears the dismiss task only after the callback returns; if it throws,
                // the task's runnable stays set.
                NewPaintScaleIndicator.DelayDismissTask delayDismissTask = (NewPaintScaleIndicator.DelayDismissTask) second;
                function0.invoke();
                delayDismissTask.setRunnable(null);
                return;
            // Any kind other than 0 or 1 runs the callback branch, with the arguments passed in
            // swapped order.
            default:
                BaseInterfaceLayerProvider.invokeCallback(second, (Function1) first);
                return;
        }
    }
}
