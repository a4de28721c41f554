package com.oplus.screenshot.editor.fragment

/**
 * Ends a save once the saving state has shown long enough: the fragment's saveAndFinish runs
 * again, now without the wait.
 */
internal class SaveFinishRunnable(
    private val fragment: EditCanvasFragment,
    private val isFinish: Boolean,
    private val onSaveComplete: (() -> Unit)?
) : Runnable {
    override fun run() {
        fragment.saveAndFinish(isFinish, onSaveComplete)
    }
}
