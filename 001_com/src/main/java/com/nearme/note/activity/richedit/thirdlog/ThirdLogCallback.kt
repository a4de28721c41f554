package com.nearme.note.activity.richedit.thirdlog

import android.app.Application
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.nearme.note.main.todo.TodoListMarginViewModel
import com.nearme.note.repoproxy.TodoRepoProxy
import com.nearme.note.viewmodel.ToDoViewModel
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.utils.StartAllNotes
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import java.util.Date

class ThirdLogCallback(val target: Any?, val type: Int) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (type) {
            // An export result ends the export: the share dialog goes as onExportChanged(false) does.
            0 -> {
                obj as Pair<*, *>
                return ThirdLogDetailFragment.onExportChanged(target as ThirdLogDetailFragment, false)
            }
            1 -> return TodoListMarginViewModel.computeToolbarHeight(target as Application, obj as Boolean)
            2 -> {
                obj as Date
                // obj must be a Date but is not passed on; the result is whatever the repository's
                // getTodayWithAlarmTime() returns.
                return (target as TodoRepoProxy).mTodoRepository.getTodayWithAlarmTime()
            }
            3 -> return ToDoViewModel.finishedSource(target as ToDoViewModel, obj as Date)
            4 -> {
                val activity = target as FragmentActivity
                val clickType = obj as Int
                NoteLoggers.DEFAULT.log(
                    3,
                    "TodoNoPermissionFragment",
                    "checkUserPrivacyPolicy,interceptClickLink:$clickType"
                )
                // 2 opens the privacy policy, 3 the user agreement
                if (clickType == 2) {
                    StartAllNotes.openAllNotes(
                        activity,
                        "app_todo_card_privacy_policy",
                        R.string.information_protection,
                        null,
                        false
                    )
                } else if (clickType == 3) {
                    StartAllNotes.openAllNotes(
                        activity,
                        "app_todo_card_user_agreement",
                        R.string.look_complete_user_agreement,
                        null,
                        false
                    )
                }
                // true is returned for any clickType, so values other than 2 and 3 only log.
                return true
            }
            else -> {
                val panel = target as RichTextToolPanel
                val style = obj as String?
                NoteLoggers.DEFAULT.log(Log.DEBUG, "RichTextToolPanel", "textBlockStyle observe:$style")
                // Null, empty and "Default" styles reset the buttons through
                // setButtonResouse(true); any other name goes to the thumbnail search.
                if (!style.isNullOrEmpty() && style != "Default") {
                    if (panel.styleItems.isNotEmpty()) {
                        for (summary in panel.styleItems) {
                            // The match is a case-sensitive substring test and does not stop at
                            // the first hit: style "Bold" loads thumbnails for both a "Bold" and a
                            // "BoldItalic" item.
                            if (summary.name.isNotEmpty() && summary.name.contains(style)) {
                                NoteLoggers.DEFAULT.log(Log.DEBUG, "RichTextToolPanel", "showUriPic")
                                panel.loadThumbnail(summary)
                            }
                        }
                    }
                } else {
                    panel.setButtonResouse(true)
                }
                return Unit
            }
        }
    }
}
