/*
 * Contract for one reversible text edit, applied or reverted on an Editable and exposing its type
 * and data.
 */
package com.valberen.vfxsdk.doodleengine.span.step

import android.text.Editable

import com.valberen.vfxsdk.doodleengine.span.step.data.StepTextData

interface IStep {
    fun redo(editable: Editable)

    fun undo(editable: Editable)

    fun getType(): Int

    fun getStepData(): StepTextData

}
