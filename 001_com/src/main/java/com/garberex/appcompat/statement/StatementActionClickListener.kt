/*
 * Routes a click to one of several objects, picking the action by the caseIndex fixed at
 * construction. Each case casts target to the type it expects, so a mismatched target and index
 * pair throws ClassCastException only when the click happens. Indices 0 to 3 have their own cases,
 * and every other index falls through to the AI-ask container.
 */
package com.garberex.appcompat.statement

class StatementActionClickListener(@JvmField val target: Any, @JvmField val caseIndex: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (caseIndex) {
            0 -> {
                com.garberex.appcompat.statement.COUIUserStatementDialog.d(target as com.garberex.appcompat.statement.COUIUserStatementDialog, view)
            }
            1 -> {
                (target as com.nearme.note.paint.coverdoodle.ToolKitPopupWindow).onShowCloseClick(view)
            }
            2 -> {
                // The tool bar's navigation click, which finishes the activity.
                (target as com.nearme.note.setting.bigmodel.BigModelInfoActivity).finish()
            }
            3 -> {
                val toolkitCall = target as com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView
                val colorState = com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView.DEFAULT_INDEX
                val mode = toolkitCall.toolbarUiMode
                // A null toolbarUiMode gives a null state, so the picture click is then reported
                // with false.
                val state = mode?.state
                // The picture option is flagged when the toolbar mode is in state 1
                toolkitCall.onOptionClickListener?.onPictureClick(view, state == 1)
            }
            else -> {
                // Any index outside 0 to 3, including a negative one, lands here and casts target
                // to AIAskContainer.
                com.oplus.support.dmp.aiask.AIAskContainer.onRichExpandClick(target as com.oplus.support.dmp.aiask.AIAskContainer)
            }
        }
    }
}
