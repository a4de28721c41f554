/*
 * Builds the popup for a detected phone number. Call, SMS and save-to-contact rows are added only
 * when the device can handle them, and the copy row is always added. Rows take their titles from
 * one string array in a fixed order. That array, the row list, the cleaned number and the window
 * itself go to PhoneLinkClickListener, which matches taps back by title. A dismiss listener gets
 * the same statId, and the companion flag is shared by every instance.
 */
package com.oplus.note.superlink

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.content.res.AppCompatResources
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers

class PhonePopupFactory : PopupWindowFactory {
    override fun create(context: Context, data: String, statId: Int): COUIPopupListWindow {
        NoteLoggers.untitledLogger.debug("SuperLinkMaker.Phone", "create PopWindow")
        // Keeps only digits and '+', so "+1 (555) 010-0199" becomes "+15550100199".
        val phoneNum = data.replace("[^0-9\\+]".toRegex(), "")
        val items = context.resources.getStringArray(R.array.usemainnumexist_dialog_items)
        val listItems = ArrayList<PopupListItem>()
        var isSupport = isSupportDial(context)
        if (isSupport) {
            listItems.add(
                PopupListItem(
                    AppCompatResources.getDrawable(context, R.drawable.note_ic_phone), items[0], true
                )
            )
        }

        // check support sendIntent
        isSupport = try {
            // SMS is offered only if some activity resolves an sms: SENDTO intent; any exception
            // counts as unsupported.
            val sendIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", "", null))
            val supported = sendIntent.resolveActivity(context.packageManager) != null
            NoteLoggers.untitledLogger.debug("SuperLink.TextIntent", "isSupportSendSms: $supported")
            supported
        } catch (t: Throwable) {
            false
        }
        if (isSupport) {
            listItems.add(
                PopupListItem(
                    AppCompatResources.getDrawable(context, R.drawable.note_ic_message), items[1], true
                )
            )
        }

        // check support contactIntent
        isSupport = isSupportSaveToContact(context)
        if (isSupport) {
            listItems.add(
                PopupListItem(
                    AppCompatResources.getDrawable(context, R.drawable.note_ic_contact), items[2], true
                )
            )
        }

        listItems.add(
            PopupListItem(
                AppCompatResources.getDrawable(context, R.drawable.note_ic_copy_normal), items[3], true
            )
        )

        return COUIPopupListWindow(context).apply {
            setDismissTouchOutside(true)
            setItemList(listItems)
            setOnItemClickListener(
                PhoneLinkClickListener(items, listItems, context, phoneNum, statId, this)
            )
            setOnDismissListener(PopupDismissListener(statId, context))
        }
    }

    companion object {
        /**
         * Static mutable flag that PhoneLinkClickListener sets to true on every tap; nothing here
         * resets it.
         */
        @JvmField
        var clicked = false
    }
}
