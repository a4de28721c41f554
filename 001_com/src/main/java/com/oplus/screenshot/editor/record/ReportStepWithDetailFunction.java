/*
 * Lazy log message like the plain step report, but it names each step by its graphics description
 * instead of the step's own string form, and it is built only when invoke runs.
 */
package com.oplus.screenshot.editor.record;

import kotlin.jvm.functions.Function0;

public final class ReportStepWithDetailFunction implements Function0 {
    public final OperationStep fromStep;
    public final int stepIndex;
    public final OperationStep toStep;

    public ReportStepWithDetailFunction(int i, OperationStep operationStep, OperationStep operationStep2) {
        this.stepIndex = i;
        this.fromStep = operationStep;
        this.toStep = operationStep2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String str;
        OperationGraphics graphics2;
        StringBuilder sb = new StringBuilder("reportStep:");
        sb.append(this.stepIndex);
        sb.append(" from ");
        OperationStep operationStep = this.fromStep;
        // A missing from-step, or one with no graphics, is appended as "null" because
        // StringBuilder prints a null String that way.
        if (operationStep != null && (graphics2 = operationStep.getGraphics()) != null) {
            str = graphics2.describe();
        } else {
            str = null;
        }
        sb.append(str);
        sb.append(" to ");
        // The to-step and its graphics are read without a null check, so both must be present.
        String describe = this.toStep.getGraphics().describe();
        sb.append(describe);
        return sb.toString();
    }
}
