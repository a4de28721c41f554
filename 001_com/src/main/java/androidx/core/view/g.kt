package androidx.core.view

import com.galnolia.calculator.ink.editor.InkEditor
import com.oplus.screenshot.editor.activity.EditorActivity

/**
 * Runnable built from (target, kind); run() picks the work by kind. Kind 12: the screenshot editor
 * resumed in a split window lays its canvas out again for the window's size, without animation. Kind 16: the ink
 * editor's new prediction executor takes the engine's trajectory predictor.
 */
class g(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            12 -> (target as EditorActivity).canvasFragment?.playNoAnimChange()
            16 -> (target as InkEditor).let { it.predictor = it.engine.createPredictor() }
            else -> throw IllegalArgumentException("no runnable of kind $kind")
        }
    }
}
