package com.nearme.note.activity.richedit.thirdlog

import android.content.Context
import android.view.animation.TranslateAnimation
import android.widget.Toast
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.main.todo.`TodoFragment$scrollToPosition$1`
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.main.todo.`TodoListFragment$scrollToPosition$1`
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.oplus.notes.webview.container.api.SummaryStreamTipParams
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import kotlin.jvm.internal.Ref

class ThirdLogRunnable(val target: Any?, val argument: Any?, val type: Int) : Runnable {

    /**
     * The casts happen here, so a mismatched target or argument throws ClassCastException on
     * whichever thread runs this, not at construction.
     */
    override fun run() {
        when (type) {
            0 -> ThirdLogSummaryController.`updateSummaryStreamTipNodeNow$lambda$1`(
                target as ThirdLogSummaryController,
                argument as SummaryStreamTipParams
            )
            1 -> WVNoteViewEditFragment.`runWithBooleanFlag$lambda$52$lambda$51`(
                target as Ref.BooleanRef,
                argument as WVNoteViewEditFragment
            )
            2 -> `TodoFragment$scrollToPosition$1`.`run$lambda$0`(
                target as TodoFragment,
                argument as `TodoFragment$scrollToPosition$1`
            )
            3 -> `TodoListFragment$scrollToPosition$1`.`run$lambda$0`(
                target as TodoListFragment,
                argument as `TodoListFragment$scrollToPosition$1`
            )
            4 -> ToolKitPopupWindow.`outAnimator$lambda$15$lambda$14$lambda$13$lambda$11$lambda$10`(
                target as ToolKitPopupWindow,
                argument as TranslateAnimation
            )
            5 -> {
                val context = target as Context
                val message = argument as String?
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
            else -> Toolkit.`showTooltipForType$lambda$12`(target as Toolkit, argument as MenuType)
        }
    }
}
