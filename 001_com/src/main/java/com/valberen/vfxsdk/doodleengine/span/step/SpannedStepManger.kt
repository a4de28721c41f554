/*
 * Keeps edit history as two stacks of IStep. addStep pushes onto undoList and empties redoList.
 * undo pops the newest step onto redoList and reverts it on the Editable, and redo moves it back
 * and reapplies it, logging the step's data each time.
 */
package com.valberen.vfxsdk.doodleengine.span.step

import android.text.Editable

import com.valberen.vfxsdk.logger.AppLogger

class SpannedStepManger : IStepManager() {

    override val undoList = mutableListOf<IStep>()

    override val redoList = mutableListOf<IStep>()

    companion object {
        private const val TAG = "SpannedStepManger"

        // These three codes hold the same values as StepTextData's ADD_TYPE, DELETE_TYPE and
        // RECT_TYPE.
        const val ADD_TEXT_STR = 1

        const val DELETE_TEXT_STR = -1

        const val DISPLAY_TEXT_STR = 2
    }

    /**
     * A new edit drops every redo entry, since those steps branch from an older state of the text.
     */
    override fun addStep(step: IStep) {
        undoList.add(step)
        undoList.forEachIndexed { index, item ->
            AppLogger.PAINT.d(TAG,"addStep i: $index,  ${item.getStepData()}")
        }
        redoList.clear()
    }

    override fun undo(editable: Editable): IStep? {
        if (undoList.size > 0) {
            val step = undoList[undoList.size - 1]
            AppLogger.PAINT.d(TAG,"undo: ${step.getStepData()}")
            // The step is moved between lists before it is applied, so canUndo and canRedo already
            // reflect the move while step.undo runs.
            undoList.remove(step)
            redoList.add(step)
            step.undo(editable)
            return step
        }
        return null
    }

    override fun redo(editable: Editable): IStep? {
        if (redoList.size > 0) {
            val step = redoList[redoList.size - 1]
            AppLogger.PAINT.d(TAG,"redo: ${step.getStepData()}")
            redoList.remove(step)
            undoList.add(step)
            step.redo(editable)
            return step
        }
        return null
    }

    override fun canUndo(): Boolean {
        return undoList.isNotEmpty()
    }

    override fun canRedo(): Boolean {
        return redoList.isNotEmpty()
    }

    override fun clear() {
        undoList.clear()
        redoList.clear()
    }

}
