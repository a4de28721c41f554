/*
 * Holds one-argument callbacks bound to a receiver in target and chosen by caseIndex. invoke(p1)
 * casts p1 to what the branch needs, either forwards it or updates a toolbar panel, and returns
 * Unit where nothing else is produced.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.animation.Animator
import android.util.Log
import com.nearme.note.paint.PaintFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarTextBlockPanel

/**
 * 按 [caseIndex] 分派到对应的单参数回调逻辑.
 */
class CoverPaintSingleArgAction(@JvmField val target: Any?, @JvmField val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        // Passes the Animator straight through to a stored function and returns whatever that
        // function returns.
        0 -> (target as Function1<Animator, *>).invoke(p1 as Animator)
        1 -> PaintFragment.onUndoEnabledChanged(target as PaintFragment, p1 as Boolean)
        2 -> {
            val panel = target as RichTextToolPanel
            val isEnable = p1 as Boolean?
            NoteLoggers.defaultLogger.log(Log.DEBUG, "RichTextToolPanel", "isUnderlineEnable observe:" + isEnable)
            // A null value from the observer throws here, before the item state is updated.
            panel.underlineButton?.isEnabled = isEnable!!
            // The button and the item state receive the same value, keeping both in step.
            panel.setItemState(3, isEnable!!)
            Unit
        }
        3 -> {
            val panel = target as ToolbarTextBlockPanel
            // A null style id throws at once instead of being stored.
            val textStyleId = (p1 as String?)!!
            NoteLoggers.defaultLogger.log(Log.DEBUG, "ToolbarTextBlockPanel", "updateStyle textStyleId " + textStyleId)
            panel.titleStyleId = textStyleId
            // The adapter is refreshed after the id changes so the list redraws with the new
            // selected style.
            panel.styleAdapter?.notifyDataSetChanged()
            Unit
        }
        else -> (target as String) + (p1 as String)
    }
}
