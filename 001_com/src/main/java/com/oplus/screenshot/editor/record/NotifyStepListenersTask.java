/*
 * Runnable that gives one recorded step change (its index plus the step before and after) to every
 * listener the operation cache returns, so the notice can be queued and delivered later.
 */
package com.oplus.screenshot.editor.record;


public final class NotifyStepListenersTask implements Runnable {
    public final BaseOperationCache baseOperationCache;
    public final OperationStep fromStep;
    public final int stepIndex;
    public final OperationStep toStep;

    public NotifyStepListenersTask(BaseOperationCache baseOperationCache, OperationStep operationStep, OperationStep operationStep2, int i) {
        this.baseOperationCache = baseOperationCache;
        this.fromStep = operationStep;
        this.toStep = operationStep2;
        this.stepIndex = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseOperationCache baseOperationCache = this.baseOperationCache;
        // The listener collection is fetched when the task runs, not when it is built.
        for (OperationListener listener : baseOperationCache.getListeners()) {
            listener.onOperationChanged(this.stepIndex, this.fromStep, this.toStep);
        }
    }
}
