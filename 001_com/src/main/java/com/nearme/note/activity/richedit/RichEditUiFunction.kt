/*
 * Wraps a target and an integer kind and, on invoke, casts the target to the type that kind
 * expects. It then returns a member, a helper's result, a new object, or Unit. Kinds 0 to 17 each
 * have a branch, and every other kind treats the target as a ToolbarBlockPanel. A wrong pairing of
 * kind and target shows up as a ClassCastException only when invoke runs, not at construction.
 */
package com.nearme.note.activity.richedit

import android.graphics.Paint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.mark.PanelHostFragment
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WebViewAIGCTouchListener
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.main.note.SeamlessAnimationCallbackImpl
import com.nearme.note.paint.HandPaintNoteToolbarManager
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintFragment
import com.nearme.note.util.InsertBatchAttachmentHelper
import com.oplus.cloudkit.PagingSyncTask
import com.oplus.note.NoteBaseActivity
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity
import com.oplus.note.scenecard.todo.ui.view.CircleButtonView
import com.oplus.richtext.editor.R as EditorR
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.EditorUtils2
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.TbFloatAnimation
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarBlockPanel
import com.oplus.supertext.view.supertext.SuperTextViewWrapper
import kotlin.jvm.functions.Function0

/**
 * Deferred UI helper selected by [kind] and applied to [target].
 */
class RichEditUiFunction(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Function0<Any?> {

    /**
     * Kinds 2, 4, 8, 9 and 10 pass the cast target to a static helper on its own class instead of
     * reading a member of it.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> (target as QuickNoteListFragment).noteViewModel

            1 -> {
                (target as CSSPropertyManagerCoverPaint).textColorHighlight
            }

            2 -> {
                WVNoteViewEditFragmentCoverPaint.coverPaintFragmentLambda(target as WVNoteViewEditFragmentCoverPaint)
            }

            3 -> {
                (target as PanelHostFragment).dismissCallBack
            }

            4 -> {
                WVNoteViewEditFragment.createAudioPlayViewModelOwner(target as WVNoteViewEditFragment)
            }

            5 -> {
                (target as WVQuickNoteViewEditFragment).showRichCardTips()
                Unit
            }

            6 -> {
                (target as WebViewAIGCTouchListener).touchSlop
            }

            7 -> {
                // Kind 7 builds a new callback around the list fragment on every call.
                SeamlessAnimationCallbackImpl(target as NoteListFragment)
            }

            8 -> {
                HandPaintNoteToolbarManager.findPinMenuItem(target as HandPaintNoteToolbarManager)
            }

            9 -> {
                NewPaintFragment.paintToolBarHelperLambda(target as NewPaintFragment)
            }

            10 -> {
                PaintFragment.shareImageFileLambda(target as PaintFragment)
            }

            // Kind 11 only ever sets the helper's cancel flag to true, and yields Unit.
            11 -> {
                (target as InsertBatchAttachmentHelper).isBitchImageProcessCancel.set(true)
                Unit
            }

            12 -> {
                val task = target as PagingSyncTask
                // Kind 12 joins module and zone with a plus sign; for example, module "note" and
                // zone "cn" give "note+cn".
                StringBuilder(task.module).append("+").append(task.zone).toString()
            }

            // Kind 13 returns the activity's toString, which is the default class-and-hash form
            // unless the activity overrides it.
            13 -> {
                (target as NoteBaseActivity).toString()
            }

            14 -> {
                // Kind 14 searches the activity's content views and gives null if the id is not
                // there.
                val activity: AppCompatActivity = target as SuperTextActivity
                activity.findViewById<SuperTextViewWrapper>(R.id.super_text_view_paint)
            }

            15 -> {
                // Kind 15 builds the same paint as RichEditActionFunction kind 9: a new filled,
                // anti-aliased Paint in the button's current background colour.
                val btn2 = target as CircleButtonView

                val mBgPaint2 = Paint()
                val color = btn2.bgColor

                mBgPaint2.setColor(color)
                mBgPaint2.setStyle(Paint.Style.FILL)
                mBgPaint2.setAntiAlias(true)

                mBgPaint2
            }

            16 -> {
                // Kind 16 only checks the target type, then returns a new EditorUtils2 that is not
                // tied to the view.
                target as CoverPaintView
                EditorUtils2()
            }

            17 -> {
                (target as TbFloatAnimation).replayAnimation()
                Unit
            }

            else -> {
                // Any kind outside 0 to 17 looks up the press view inside the block panel.
                // RichEditActionFunction kind 11 searches the same panel type for a different id.
                val view: View = target as ToolbarBlockPanel
                view.findViewById<View>(EditorR.id.press_view)
            }
        }
    }
}
