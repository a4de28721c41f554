/*
 * Builds the popup for a detected date, with a calendar row only when the text deep link is
 * supported and a copy-time row always. All three titles are built in a fixed order, so
 * SchedulePopupClickListener can map a tapped row back to index 0, 1 or 2. The listener receives
 * data unchanged as the utc string. The factory passes itself so the listener reads showTime from
 * it.
 */
package com.oplus.note.superlink

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers

class SchedulePopupFactory(
    val showTime: Boolean
) : PopupWindowFactory {

    override fun create(context: Context, data: String, statId: Int): COUIPopupListWindow {
        NoteLoggers.untitledLogger.debug("SuperLinkMaker.Schedule", "create PopWindow")
        // Order matters: positions 0, 1 and 2 are what the click listener switches on.
        val titles = ArrayList<String>()

        // add title to titles
        var title = context.resources.getString(R.string.schedule_dialog_itmes_create_calendar)
        titles.add(title)
        title = context.resources.getString(R.string.schedule_dialog_itmes_create_todo)
        titles.add(title)
        title = context.resources.getString(R.string.schedule_dialog_itmes_copy_time)
        titles.add(title)

        val listItems = ArrayList<PopupListItem>()
        if (isSupportTextDeeplink(context)) {
            listItems.add(
                PopupListItem(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.note_ic_calendar
                    ),
                    titles[0], true
                )
            )
        }

        listItems.add(
            PopupListItem(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.note_ic_copy_normal
                ),
                titles[2], true
            )
        )

        // The window passes itself to the listener so a tap can close it.
        return COUIPopupListWindow(context).apply {
            setDismissTouchOutside(true)
            setItemList(listItems)
            setOnItemClickListener(
                SchedulePopupClickListener(
                    titles,
                    listItems,
                    context,
                    data,
                    this@SchedulePopupFactory,
                    this
                )
            )
        }
    }

}
