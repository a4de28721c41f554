/*
 * Builds the popup for a parcel tracking number, whose rows search for, copy or share the number.
 * It also holds shareText, the module's plain-text share used by this popup and the address popup.
 * Each start of another app is wrapped so that a failure only writes a log line.
 */
package com.oplus.note.superlink

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import androidx.appcompat.content.res.AppCompatResources
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ClipboardUtils

/**
 * The popup of a recognised parcel tracking number: search for it, copy it, share it as text.
 */
class ExpressPopupFactory : PopupWindowFactory {
    override fun create(context: Context, data: String, statId: Int): COUIPopupListWindow {
        val labels = arrayOf(
            context.getString(R.string.express_dialog_itmes_search),
            context.getString(R.string.express_dialog_itmes_copy),
            context.getString(R.string.express_dialog_itmes_share)
        )
        val listItems = arrayListOf(
            PopupListItem(AppCompatResources.getDrawable(context, R.drawable.note_ic_express), labels[0], true),
            PopupListItem(AppCompatResources.getDrawable(context, R.drawable.note_ic_copy_normal), labels[1], true),
            PopupListItem(AppCompatResources.getDrawable(context, R.drawable.note_ic_share_normal), labels[2], true)
        )
        return COUIPopupListWindow(context).apply {
            setDismissTouchOutside(true)
            setItemList(listItems)
            // Positions match listItems: 0 searches, 1 copies, and any other, here only 2, shares;
            // the popup closes after each.
            setOnItemClickListener { _, _, position, _ ->
                when (position) {
                    0 -> searchExpress(context, data)
                    1 -> ClipboardUtils.copyWithSuccessToast(context, data)
                    else -> shareText(context, data)
                }
                dismiss()
            }
        }
    }

    private fun searchExpress(context: Context, number: String) {
        try {
            // A web search with the number as its query, taken by whichever app answers
            // ACTION_WEB_SEARCH.
            val intent = Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, number)
            // A new task lets the search start from a context that is not an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("SuperLinkMaker.Express", "no app searches the number", e)
        }
    }
}

/** Hands [text] to the app the user picks from the system's share sheet. */
internal fun shareText(context: Context, text: String) {
    try {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // A null title leaves the chooser's heading to the system.
        val chooser = Intent.createChooser(send, null)
        // Assigning flags leaves the new-task flag as the only one, which a start from a context
        // that is not an activity needs.
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(chooser)
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.errorWithThrowable("SuperLinkMaker", "fail to share text", e)
    }
}
