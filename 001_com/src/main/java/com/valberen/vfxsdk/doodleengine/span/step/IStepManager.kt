/*
 * Base for an undo/redo history of IStep objects kept in two public lists; undo and redo return
 * the moved step, or null when there is none.
 */
package com.valberen.vfxsdk.doodleengine.span.step

import android.text.Editable

abstract class IStepManager {
    abstract val undoList: MutableList<IStep>

    abstract val redoList: MutableList<IStep>

    abstract fun addStep(step: IStep)

    abstract fun undo(editable: Editable): IStep?

    abstract fun redo(editable: Editable): IStep?

    abstract fun canUndo(): Boolean

    abstract fun canRedo(): Boolean

    abstract fun clear()
}
