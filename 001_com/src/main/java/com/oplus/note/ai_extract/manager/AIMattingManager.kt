package com.oplus.note.ai_extract.manager

/**
 * Hands a matting (cut-out) result back to the screen that asked for it: the paint note sets
 * [mattingResultListener] before it starts matting, and the cut-out screen reports through it as
 * [AIExtractManager.insertListener], the one insert listener that screen reads.
 * [allowEnhancedMatting] tells the cut-out screen that enhanced matting may be offered.
 */
object AIMattingManager {
    @Volatile
    var allowEnhancedMatting = false

    var mattingResultListener: AIMattingListener?
        get() = AIExtractManager.insertListener as? AIMattingListener
        set(value) {
            AIExtractManager.insertListener = value
        }

    /** What the cut-out screen reports to the screen that asked for the matting: an insert, a drop at a screen rect, a drag. */
    interface AIMattingListener : AIExtractManager.ImageInsertCallback
}
