/*
 * Returns a fresh value on each invoke, picked by the index given at construction. The value is a
 * factory result, a new sync agent or version helper, a brand eligibility flag, or a shadow Paint.
 * No receiver is held, so each branch depends only on static or application-wide state.
 */
package com.nearme.note.activity.richedit

import android.graphics.Paint
import android.os.Build
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.aigc.AIGCTextResultParser
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVRichEditorCoverPaint
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WVRichEditor
import com.nearme.note.main.note.NoteListViewModel
import com.oplus.cloudkit.CloudSyncAgent
import com.oplus.cloudkit.transformer.NoteTransformer
import com.oplus.migrate.backuprestore.plugin.third.analyze.sam.SamNoteAnalyzer
import com.oplus.note.compat.os.OsVersionCompat
import com.oplus.note.os.Brand
import com.oplus.note.os.OsConfigurations

/**
 * Supplier that returns one of several values or flags chosen by [index].
 */
class RichEditFlagSupplier(val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> NoteViewRichEditViewModel.createRichNoteState()
            1 -> ShareActivity.createShareHelper()
            2 -> AIGCTextResultParser.createTitlePattern()
            3 -> WVNoteViewEditFragmentCoverPaint.createPaintHelper()
            4 -> WVRichEditorCoverPaint.createEditorHelper()
            5 -> WVNoteViewEditFragment.createWebViewHelper()
            6 -> WVNoteViewEditFragment.createMenuHelper()
            7 -> WVRichEditor.createRichEditorHelper()
            8 -> NoteListViewModel.createListState()
            // Builds a new agent around the application object on every call, and nothing is
            // cached here.
            9 -> CloudSyncAgent(NoteTransformer(MyApplication.application))
            10 -> SamNoteAnalyzer.createAnalyzer()
            11 -> OsVersionCompat()
            12 -> {
                // OPPO always qualifies; OnePlus only when not excluded.
                val brand = OsConfigurations.parseBrand(Build.BRAND)
                // && binds tighter than ||, so the exclusion flag limits only the second brand
                // check. When the first check matches, the result is true whatever the flag holds.
                brand == Brand.OPPO || brand == Brand.ONEPLUS && !OsConfigurations.excludeOnePlus
            }
            else -> {
                // Transparent paint that only draws a faint shadow.
                val paint = Paint()
                paint.color = 0
                // setShadowLayer takes a blur radius of 12 and zero x and y offsets, so the shadow
                // spreads evenly on all sides of the drawn shape.
                paint.setShadowLayer(12.0f, 0.0f, 0.0f, 83886080)
                paint
            }
        }
    }
}
