/*
 * Lazy log message for a step change, built only when invoke runs: index 2 gives "reportStep: 2
 * from " followed by each step's string form, and a null step prints as null.
 */
package com.oplus.screenshot.editor.record;

import kotlin.jvm.functions.Function0;

public final class ReportStepFunction implements Function0 {
    public final OperationStep fromStep;
    public final int stepIndex;
    public final OperationStep toStep;

    public ReportStepFunction(int i, OperationStep operationStep, OperationStep operationStep2) {
        this.stepIndex = i;
        this.fromStep = operationStep;
        this.toStep = operationStep2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "reportStep: " + this.stepIndex + " from " + this.fromStep + " to " + this.toStep;
    }
}
