/*
 * Records a rectangle change on a StepTextData: redo copies newRect into its rectF, and undo
 * copies back the rect captured when the step was built.
 */
package com.valberen.vfxsdk.doodleengine.span.step

import android.graphics.RectF
import android.text.Editable

import com.valberen.vfxsdk.doodleengine.span.step.data.StepTextData

class StepTextParam(val stepTextData: StepTextData, val newRect: RectF) : IStep {

    override fun redo(editable: Editable) {
        stepTextData.rectF = newRect
    }

    private val oldRect = RectF()

    /**
     * The old rect is copied at construction, so the step must be created before
     * stepTextData.rectF is changed.
     */
    init {
        oldRect.set(stepTextData.rectF)
    }

    override fun undo(editable: Editable) {
        stepTextData.rectF = oldRect
    }

    override fun getType(): Int {
        return stepTextData?.type ?: 0
    }

    override fun getStepData(): StepTextData {
        return stepTextData
    }

}
