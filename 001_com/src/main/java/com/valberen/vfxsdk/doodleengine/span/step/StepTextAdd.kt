/*
 * Records an insertion of msg at startPos: redo inserts it again and undo removes count characters
 * from startPos, each after moving the cursor to startPos.
 */
package com.valberen.vfxsdk.doodleengine.span.step

import android.text.Editable
import android.text.Selection

import com.valberen.vfxsdk.doodleengine.span.step.data.StepTextData

/**
 * 添加字符串
 */
class StepTextAdd(val stepTextData: StepTextData) : IStep {

    override fun redo(editable: Editable) {
        Selection.setSelection(editable, stepTextData.startPos)
        editable.insert(stepTextData.startPos, stepTextData.msg)
    }

    override fun undo(editable: Editable) {
        Selection.setSelection(editable, stepTextData.startPos)
        // count must equal the length of msg; with startPos 3 and msg "ab", a count of 2 removes
        // the range 3 to 5.
        editable.delete(stepTextData.startPos, stepTextData.startPos + stepTextData.count)
    }

    override fun getType(): Int {
        return stepTextData.type
    }

    override fun getStepData(): StepTextData {
        return stepTextData
    }


}
