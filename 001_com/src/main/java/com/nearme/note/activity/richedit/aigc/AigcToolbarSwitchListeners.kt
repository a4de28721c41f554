package com.nearme.note.activity.richedit.aigc

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers

/*
 * Listeners of the two tool bar switches of NoteViewEditAigcTextHelper: the AIGC bar slides and
 * fades out while the rich-text tool bar fades in, and the other way round.
 */

/** The AIGC bar has slid out: it leaves the layout and takes back its resting offset. */
internal class TranslateEndToRichListener(
    private val aigcBar: View,
    private val fragment: WVNoteViewEditFragment,
    private val toolbarView: View,
    private val helper: NoteViewEditAigcTextHelper,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        aigcBar.visibility = View.GONE
        aigcBar.translationY = helper.initTranslationY
        toolbarView.alpha = 1f
        fragment.setPaintViewAndRecyclerViewMarginBottom()
    }
}

/** The AIGC bar starts to fade: it no longer takes clicks. */
internal class AlphaStartHideListener(private val aigcBar: View) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        aigcBar.isClickable = false
    }
}

/** The rich-text tool bar starts to fade in: it is shown, its buttons enabled as asked. */
internal class RichShowStartListener(
    private val fragment: WVNoteViewEditFragment,
    private val richEnable: Boolean,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        val toolbar = fragment.mRichEditor?.mToolbar ?: return
        toolbar.getContainer().visibility = View.VISIBLE
        toolbar.getToolbarView().setButtonsEnabled(richEnable)
    }
}

/** The switch to the rich-text tool bar starts: the AIGC bar's height stops counting for margins. */
internal class ToolbarSetStartListener(private val aigcBar: View) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        aigcBar.setTag(R.id.aigc_menu_hide_animating, true)
    }
}

/** The switch to the rich-text tool bar is done: rich mode, margins and scroll bar follow, then [onEnd]. */
internal class ToolbarSetEndListener(
    private val onEnd: () -> Unit,
    private val aigcBar: View,
    private val fragment: WVNoteViewEditFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        aigcBar.setTag(R.id.aigc_menu_hide_animating, false)
        aigcBar.visibility = View.GONE
        aigcBar.alpha = 1f
        aigcBar.isClickable = true
        fragment.mRichEditor?.mToolbar?.onModeChanged(1)
        fragment.setPaintViewAndRecyclerViewMarginBottom()
        fragment.updateScrollbarViewMode()
        onEnd()
    }
}

/** The rich-text tool bar has faded out: it is hidden under the AIGC bar. */
internal class AlphaEndToAigcListener(private val fragment: WVNoteViewEditFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.mRichEditor?.mToolbar?.getContainer()?.visibility = View.INVISIBLE
    }
}

/** The AIGC bar starts to slide in: it is shown and counts for margins again. */
internal class TranslateStartToAigcListener(
    private val aigcBar: View,
    private val fragment: WVNoteViewEditFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        aigcBar.setTag(R.id.aigc_menu_hide_animating, false)
        aigcBar.isClickable = true
        aigcBar.visibility = View.VISIBLE
        fragment.setPaintViewAndRecyclerViewMarginBottom()
    }
}

/** The AIGC bar has slid in: it rests at the offset it had before the switch. */
internal class TranslateEndToAigcListener(
    private val aigcBar: View,
    private val helper: NoteViewEditAigcTextHelper,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        aigcBar.translationY = helper.initTranslationY
    }
}

/** The AIGC bar starts to fade in: its tool bar view is shown. */
internal class AlphaStartToAigcListener(
    private val aigcBar: View,
    private val toolbarView: View,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        aigcBar.visibility = View.VISIBLE
        toolbarView.visibility = View.VISIBLE
        toolbarView.alpha = 1f
    }
}

/** The AIGC bar is shown: the editor's margins and scroll bar make room for its [height]. */
internal class AigcShowEndListener(
    private val fragment: WVNoteViewEditFragment,
    private val helper: NoteViewEditAigcTextHelper,
    private val height: Int,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.setPaintViewAndRecyclerViewMarginBottom()
        fragment.updateScrollbarViewMode()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "AigcShowEndListener", "aigc menu height:${helper.getAigcMenuTotalHeight(height)}")
    }
}
