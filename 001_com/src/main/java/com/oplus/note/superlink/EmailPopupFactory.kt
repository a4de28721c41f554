package com.oplus.note.superlink

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.note.baseres.R

/**
 * The popup of a recognised e-mail address: write to it, save it to a contact, copy it. The labels
 * keep that order, which EmailOptionClickListener matches the picked title against.
 */
class EmailPopupFactory : PopupWindowFactory, EmailLinkHandler {
    override fun create(context: Context, data: String, statId: Int): COUIPopupListWindow {
        val labels = arrayOf(
            context.getString(R.string.email_dialog_items_write_email),
            context.getString(R.string.email_dialog_items_save_email),
            context.getString(R.string.email_dialog_items_copy_email)
        )
        val listItems = ArrayList<PopupListItem>()
        listItems.add(PopupListItem(AppCompatResources.getDrawable(context, R.drawable.note_ic_email), labels[0], true))
        // Saving needs a contacts app; the row is left out where none is installed.
        if (isSupportSaveToContact(context)) {
            listItems.add(PopupListItem(AppCompatResources.getDrawable(context, R.drawable.note_ic_contact), labels[1], true))
        }
        listItems.add(PopupListItem(AppCompatResources.getDrawable(context, R.drawable.note_ic_copy_normal), labels[2], true))
        return COUIPopupListWindow(context).apply {
            setDismissTouchOutside(true)
            setItemList(listItems)
            setOnItemClickListener(EmailOptionClickListener(labels, listItems, this@EmailPopupFactory, context, data, this))
        }
    }
}
