/*
 * Serves as one click listener for many views, choosing the action by the opcode given at
 * construction and casting target to the owner that action needs. Each branch forwards the click
 * to the owner or to something it holds, so the owner must be set up before the click arrives;
 * where that held view or listener is null, the click does nothing.
 */
package com.nearme.note.activity.richedit

import android.view.View
import androidx.preference.Preference
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.search.ThirdLogSearchController
import com.nearme.note.aigc.panel.AIGCTwoMenuPreference
import com.nearme.note.paint.PaintToolBarHelper
import com.oplus.anim.EffectiveAnimationView
import com.oplus.cloudkit.view.CloudSyncCardView
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView

class ClickDispatchListener(
    val target: Any?,
    val opcode: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: View) {
        when (this.opcode) {
        // Replays a click on the whiteboard view so that its own click handling runs; a null view
        // makes this a no-op.
        0 -> {
            (this.target as NoteDetailSkinWindow).ivWhiteboard?.callOnClick()
        }
        1 -> {
            WVNoteViewEditFragmentCoverPaint.onCoverPaintViewClick(this.target as WVNoteViewEditFragmentCoverPaint,
                v)
        }
        2 -> {
            (this.target as ThirdLogSearchController).quitSearchMode()
        }
        3 -> {
            // The organise card: the listener hears a preference keyed by the organise action.
            val preference = this.target as AIGCTwoMenuPreference
            // A fresh Preference is built only to carry the key, so the listener tells which
            // action was chosen by the key alone.
            preference.preferenceClickListener?.onPreferenceClick(Preference(preference.context).apply {
                key = preference.context.getString(R.string.action_organise)
            })
        }
        4 -> {
            (this.target as PaintToolBarHelper).clickText(v!!)
        }
        5 -> {
            val listener = (this.target as CloudSyncCardView).clickListener
            listener?.onClickIgnore(false, false)
        }
        6 -> {
            val activity: SuperTextActivity = this.target as SuperTextActivity
            val effectView: EffectiveAnimationView? = activity.effectView
            // Any running effect animation is cancelled before the exit animation starts.
            effectView?.cancelAnimation()
            activity.exitWithAnimation()
        }
        7 -> {
            val panel = this.target as RichTextToolPanel
            RichTextToolPanel.VERSION // access to initialize object
            panel.showColorPickerPopup(panel.context, v)
        }
        else -> {
            val listener2 = (this.target as AigcTextToolbarView).aiTextReWriteListener
            listener2?.insert()
        }
    }
    }
}
