/*
 * Post-load callback: rebinds the InkModel's editor, then replaces paintState, keeping the change
 * flag but setting undo and redo both to false.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.ink

internal class LoadEntFileDataLoaded(private val inkModel: InkModel) : () -> Unit {

    override fun invoke() {
        runAfterLoad()
    }


    private fun runAfterLoad() {
        inkModel.bindEditorAfterLoadEnt()
        inkModel.paintState = InkModel.GalnoliaPaintState(inkModel.getIsChange(), false, false)
    }
}
