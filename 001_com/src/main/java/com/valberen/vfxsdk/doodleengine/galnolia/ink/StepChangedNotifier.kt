package com.valberen.vfxsdk.doodleengine.galnolia.ink

internal class StepChangedNotifier(
    private val inkModel: InkModel,
    private val type: Int,
    private val stepId: Int,
    private val stepName: String,
) {

    /**
     * Refreshes the undo/redo state and notifies the write listener of the step change.
     */
    fun run() {
        // With no paint state yet, one is built from the model's own change, redo and undo
        // queries; otherwise the existing state's flags take precedence over those queries.
        val state = inkModel.paintState
        if (state == null) {
            inkModel.paintState = InkModel.GalnoliaPaintState(inkModel.getIsChange(), inkModel.canRedo(), inkModel.canUndo())
        } else {
            inkModel.editorCanRedo = inkModel.paintState?.canRedo ?: inkModel.canRedo()
            inkModel.editorCanUndo = inkModel.paintState?.canUndo ?: inkModel.canUndo()
        }
        inkModel.checkContentEmpty()
        // The listener receives undo before redo, the reverse of the GalnoliaPaintState constructor
        // order.
        inkModel.inkWriteListener?.onStepChanged(
            type,
            stepId,
            stepName,
            inkModel.paintState?.canUndo ?: inkModel.canUndo(),
            inkModel.paintState?.canRedo ?: inkModel.canRedo()
        )
    }
}
