/*
 * Listens to the animated answer text. Answer selection is turned off when the animation starts.
 * When it ends, selection is turned back on only if the rich text view is expanded and its
 * animator is not running.
 */
package com.oplus.support.dmp.aiask

import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.widget.COUIAnimateTextView

class AIAskAnimationListener(val container: AIAskContainer) : COUIAnimateTextView.AnimationListener {
    override fun onAnimationEnd() {
        val richTextView = container.viewHolder.richTextView
        if (richTextView.isExpanded && !richTextView.getAnimatorStatus()) {
            container.enableAnswerSelection()
        } else {
            container.disableAnswerSelection()
        }
        // In both branches the text is then replaced with the view model's current content, run
        // through the bold-markdown formatter.
        container.viewHolder.richTextView.setText(
            AIAskUtils.applyBoldMarkdown(
                container.viewModel.viewState.content.toString(), true
            )
        )
    }

    override fun onAnimationStart() {
        container.disableAnswerSelection()
    }
}
