/*
 * Routes clicks by type to the target's handler, casting it per branch. The redo branch is built
 * like the undo branch in MultiClickListener but uses the layout's redo view for its context.
 * Types 0 to 4 have branches, and every other value becomes a thickness-board click that needs a
 * non-null view.
 */
package com.garberex.appcompat.statement

import android.view.View
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.paint.HandPaintNoteToolbarManager
import com.oplus.pay.opensdk.download.ui.UpgradeDialog
import com.oplus.screenshot.editor.menu.MenuActionCallback
import com.oplus.screenshot.editor.menu.action.RedoMenuAction
import com.oplus.screenshot.editor.menu.topmenu.TopMenuManagerLayout
import com.valberen.vfxsdk.doodleengine.toolkit.internal.PenThicknessBoard

class RouteClickListener(@JvmField val target: Any, @JvmField val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> COUIUserStatementDialog.onExitButtonClick(target as COUIUserStatementDialog, view)
            1 -> WVNoteViewEditFragmentCoverPaint.onPaintMenuClick(target as WVNoteViewEditFragmentCoverPaint, view)
            2 -> HandPaintNoteToolbarManager.onTitleClick(target as HandPaintNoteToolbarManager, view!!)
            3 -> UpgradeDialog.onUpgradeActionClick(target as UpgradeDialog, view)
            4 -> {
                val menuLayout = target as TopMenuManagerLayout
                val editData = menuLayout.session
                // Redo runs only when an edit session exists, yet the step listener below is
                // called with 128 in both cases.
                if (editData != null) {
                    val action: MenuActionCallback = RedoMenuAction(editData)
                    val context = menuLayout.redoView.context
                    action.onExecute(context, false)
                }
                menuLayout.stepListener?.invoke(128)
            }
            else -> (target as PenThicknessBoard).handleClick(view!!)
        }
    }
}
