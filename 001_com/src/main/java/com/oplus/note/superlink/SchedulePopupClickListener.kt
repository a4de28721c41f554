package com.oplus.note.superlink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ClipboardUtils
import com.oplus.statistics.OplusTrack
import java.text.SimpleDateFormat
import java.util.Date

class SchedulePopupClickListener(
    private val titles: ArrayList<String>,
    private val listItems: ArrayList<PopupListItem>,
    private val context: Context,
    private val utc: String,
    private val factory: SchedulePopupFactory,
    private val popupWindow: COUIPopupListWindow
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Rows may be missing, so the title, not the position, selects the action; a title not in
        // titles gives -1, and the tap only dismisses the window.
        val selectedItemTitle = listItems[position].title
        val index = titles.indexOf(selectedItemTitle)
        when {
            index == 0 -> {
                createSchedule(context, utc, null, null, null, factory.showTime)
                OplusTrack.onCommon(
                    context, "2001036", "create_schedule", null
                )
            }
            (index == 1) -> {
                try {
                    val intent = Intent().apply {
                        setPackage(context.packageName)
                        setClassName(context, "com.nearme.note.view.TodoModalActivity")
                        putExtra("creationMode", true)
                        putExtra("alarm_time", utc.toLong())
                        putExtra("from_entity", true)
                    }
                    // A result is requested only when the context is an Activity; otherwise the
                    // activity is started without one.
                    if (context is Activity) {
                        context.startActivityForResult(intent, 1030)
                    } else {
                        context.startActivity(intent)
                    }
                } catch (t: Throwable) {
                    NoteLoggers.untitledLogger.errorWithThrowable(
                        "SuperLinkMaker.Schedule",
                        "create todo failed.",
                        t
                    )
                }

                OplusTrack.onCommon(context, "2001036", "create_todo", null)
            }
            (index == 2) -> {
                try {
                    // Both patterns use the default locale and time zone. With showTime the text
                    // is yyyy-MM-dd HH:mm, and without it yyyy-MM-dd.
                    val format =
                        (if (factory.showTime) SimpleDateFormat("yyyy-MM-dd HH:mm") else SimpleDateFormat("yyyy-MM-dd")).format(
                            Date(utc.toLong())
                        )
                    ClipboardUtils.copyWithSuccessToast(context, format)
                    OplusTrack.onCommon(context, "2001036", "copy_time", null)
                } catch (e: Throwable) {
                    // A non-numeric utc ends up here, so nothing is copied and no event is
                    // tracked.
                    NoteLoggers.untitledLogger.debug("SuperLinkMaker.Schedule", "format error: ${e.message}")
                }

            }

        }
        popupWindow.dismiss()
    }
}
