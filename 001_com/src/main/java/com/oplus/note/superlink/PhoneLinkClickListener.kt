/*
 * Handles a tap in the phone-number popup. It maps the tapped row back to its fixed action, runs
 * that action, reports a statistic and closes the popup. Row titles come from the same string
 * array the factory used, so the index into that array, not the row position, picks the action.
 * Each branch records a click type that feeds the single report at the end.
 */
package com.oplus.note.superlink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.statistic.StatisticsCallSummary
import com.oplus.note.statistic.StatisticsCallSummary.PhoneLinkClickType
import com.oplus.note.utils.ClipboardUtils

class PhoneLinkClickListener(
    private val items: Array<String>,
    private val listItems: ArrayList<PopupListItem>,
    private val context: Context,
    private val phoneNumber: String,
    private val statId: Int,
    private val popupWindow: COUIPopupListWindow,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        // Rows are left out when an action is unsupported, so the title turns the position back
        // into the array index. For example, without dialing, position 0 holds items[1] and sends
        // an SMS; a title not in items gives -1, which runs nothing and reports nothing.
        val selectedItemTitle = listItems[position].title
        val index = items.indexOf(selectedItemTitle)
        var detailType: PhoneLinkClickType? = null
        when {
            (index == 0) -> {
                dialNumber(context, phoneNumber)
                detailType = PhoneLinkClickType.CALL_PHONE
            }
            (index == 1) -> {
                val num = if (TextUtils.isEmpty(phoneNumber)) "" else phoneNumber
                try {
                    context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", num, null)).apply {
                        putExtra("sms_view_model", false)
                    })
                } catch (t: Throwable) {
                    NoteLoggers.untitledLogger.errorWithThrowable("SuperLink.TextIntent", "fail to send sms.", t)
                }

                detailType = PhoneLinkClickType.SEND_MSG
            }
            (index == 2) -> {
                saveToContact(context, phoneNumber, null, null, null)
                detailType = PhoneLinkClickType.SAVE_NUM
            }
            (index == 3) -> {
                ClipboardUtils.copyWithSuccessToast(context, phoneNumber)
                detailType = PhoneLinkClickType.COPY_NUM
            }
        }
        // The report is sent only when one of the four branches matched.
        detailType?.let { StatisticsCallSummary.reportPhoneLinkClick(statId, it, context) }
        // The shared flag is set before dismiss(), so it is already true while the window closes.
        PhonePopupFactory.clicked = true
        popupWindow.dismiss()
    }
}
