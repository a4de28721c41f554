package androidx.core.view

import android.content.Context
import com.galnolia.calculator.ink.editor.InkEditor
import com.nearme.note.model.RichNoteRepository
import com.oplus.migrate.retailmode.RetailModeNotes
import com.oplus.screenshot.editor.activity.EditorActivity

/**
 * Runnable built from (target, kind); run() picks the work by kind. Kind 9: the retail mode's demo notes
 * (RetailModeNotes, one for each key, with their images) go into the notes table, and the provider's
 * is_retail_mode_has_insert mark is set so that they go in once. Kind 12: the screenshot editor
 * resumed in a split window lays its canvas out again for the window's size, without animation. Kind 16: the ink
 * editor's new prediction executor takes the engine's trajectory predictor.
 */
class g(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            9 -> (target as Context).let { context ->
                RichNoteRepository.insertList(listOf(RetailModeNotes.KEY_CHRISTMAS, RetailModeNotes.KEY_TRAVEL_DOCUMENTS,
                    RetailModeNotes.KEY_MONTHLY_PLANS, RetailModeNotes.KEY_SWITCH_PLANS, RetailModeNotes.KEY_FITNESS,
                    RetailModeNotes.KEY_TERRACOTTA, RetailModeNotes.KEY_KYOTO, RetailModeNotes.KEY_HAIXIAN,
                    RetailModeNotes.KEY_CHONGQING).map { RetailModeNotes.buildRichNoteWithAttachments(context, it) })
                context.getSharedPreferences("migrate_pref", 0).edit().putBoolean("is_retail_mode_has_insert", true).apply()
            }
            12 -> (target as EditorActivity).canvasFragment?.playNoAnimChange()
            16 -> (target as InkEditor).let { it.predictor = it.engine.createPredictor() }
            else -> throw IllegalArgumentException("no runnable of kind $kind")
        }
    }
}
