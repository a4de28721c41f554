/*
 * Mirror of StepTextAdd for a deletion: redo removes count characters from startPos and undo
 * inserts msg back there, each after first placing the cursor at startPos.
 */
package com.valberen.vfxsdk.doodleengine.span.step

import android.text.Editable
import android.text.Selection

import com.valberen.vfxsdk.doodleengine.span.step.data.StepTextData

/**
 * 删除字符串
 */
class StepTextDelete(val stepTextData: StepTextData) : IStep {

    override fun redo(editable: Editable) {
        Selection.setSelection(editable, stepTextData.startPos)
        editable.delete(stepTextData.startPos, stepTextData.startPos + stepTextData.count)
    }

    override fun undo(editable: Editable) {
        Selection.setSelection(editable, stepTextData.startPos)
        // msg must hold the removed text, so that inserting it restores exactly what the deletion
        // of count characters took out.
        editable.insert(stepTextData.startPos, stepTextData.msg)
    }

    override fun getType(): Int {
        return stepTextData?.type ?: 0
    }

    override fun getStepData(): StepTextData {
        return stepTextData
    }

}
