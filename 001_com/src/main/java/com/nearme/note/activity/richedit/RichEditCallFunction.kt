/*
 * Packs many small actions into one zero-argument function: the constructor stores a receiver and
 * an index, and each invoke switches on the index, casts the receiver to the type that branch
 * expects, then reads a property, builds an object or runs a side effect. The index never changes,
 * so callers must pair each index with a receiver of the matching type, or the cast fails at call
 * time. Side-effect branches end in Unit so every branch yields a value.
 */
package com.nearme.note.activity.richedit

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController
import com.nearme.note.external.action.impl.ScreenshotAction
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.PaintFragment
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment
import com.oplus.note.view.PressAnimView
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.richtext.editor.view.PaintViewHelper
import com.oplus.richtext.editor.view.skin.PaperSkin
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.richtext.editor.view.toolbar.editor.sub.ToolbarPanel
import com.oplus.screenshot.common.feature.SystemFeatures.SystemSettings
import com.oplus.screenshot.editor.activity.EditorActivity
import com.oplus.screenshot.editor.data.BaseEditorInfo

/**
 * Supplier bound to a receiver that runs one of several actions chosen by [index].
 */
class RichEditCallFunction(val receiver: Any?, val index: Int) : () -> Any? {
    /**
     * Branches that cast with as T? and then use ?. give null for a null receiver. Branches 0, 10
     * and 13 to 17 cast to a non-null type and throw instead.
     */
    override fun invoke(): Any? = when (index) {
        0 -> RichNoteObservable(receiver as NoteViewRichEditViewModel)
        1 -> (receiver as CSSPropertyManagerCoverPaint?)?.themeColors
        2 -> WVNoteViewEditFragmentCoverPaint.createFromRichData(receiver as RichData?)
        3 -> (receiver as ThirdLogSummaryController?)?.summaryStateUiHelper
        4 -> (receiver as ScreenshotAction?)?.resultHandler
        5 -> (receiver as NoteListFragment?)?.requireParentFragment()
        6 -> (receiver as TodoFragment?)?.adapter
        // The elvis turns a missing presenter, web view or remaining value into 0, so this branch
        // never yields null.
        7 -> (receiver as NewPaintPresenter?)?.webView?.scrollRemaining ?: 0
        8 -> PaintFragment.showScreenOnSettingsGuide(receiver as PaintFragment?)
        9 -> {
            // Opens the todo creation page on top of the current activity.
            val bundle = receiver as Bundle?
            val fragment: Fragment = TodoCreateFragment()
            // If no activity is held, or any step of the chain gives null, no fragment is added
            // and the branch still returns Unit.
            TodoFragmentsManager.activity?.supportFragmentManager?.beginTransaction()
                ?.addToBackStack("TodoCreateFragment")?.let { transaction ->
                    val container = R.id.container
                    fragment.arguments = bundle
                    transaction.add(container, fragment, "TodoCreateFragment")?.commitAllowingStateLoss()
                }
            Unit
        }
        10 -> PressAnimView.WeakAnimationCallback(receiver as PressAnimView)
        11 -> (receiver as BounceLayout?)?.parentHelper
        12 -> PaintViewHelper()
        13 -> {
            val skin = receiver as PaperSkin
            val paint = Paint()
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            val color = skin.backgroundColor
            // A null background color leaves the Paint's default color in place.
            if (color != null) {
                paint.color = color.toInt()
            }
            paint
        }
        14 -> {
            (receiver as ToolbarAnimation).startAutoAnimation()
            Unit
        }
        15 -> (receiver as ToolbarPanel).findViewById<View>(com.oplus.richtext.editor.R.id.toolbar_panel_close)
        16 -> {
            val activity = receiver as EditorActivity
            activity.rotationObserver
        }
        17 -> {
            val info = receiver as BaseEditorInfo
            "can't Touch with lock =[" + info.animatingTags.joinToString() + "] and " + info.animState
        }
        // Index 18 returns the receiver as is. Any other unlisted index, negatives included, falls
        // to the last branch, which needs a non-null CharSequence and returns its character
        // iterator.
        18 -> receiver
        else -> (receiver as CharSequence?)!!.iterator()
    }
}
