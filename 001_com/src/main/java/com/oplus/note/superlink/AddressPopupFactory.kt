/*
 * Builds the popup shown for an address in a note: three rows with icon and label, where a tap on
 * a row acts on the address text and then closes the popup.
 */
package com.oplus.note.superlink

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.oplus.note.baseres.R
import com.oplus.note.utils.ClipboardUtils

/**
 * The popup of a recognised address: navigate to it, copy it, share it as text.
 */
class AddressPopupFactory : PopupWindowFactory {
    override fun create(context: Context, data: String, statId: Int): COUIPopupListWindow {
        val labels = arrayOf(
            context.getString(R.string.address_dialog_itmes_navi),
            context.getString(R.string.address_dialog_itmes_copy),
            context.getString(R.string.address_dialog_itmes_share)
        )
        val listItems = arrayListOf(
            PopupListItem(AppCompatResources.getDrawable(context, R.drawable.note_ic_navigation), labels[0], true),
            PopupListItem(AppCompatResources.getDrawable(context, R.drawable.note_ic_copy_normal), labels[1], true),
            PopupListItem(AppCompatResources.getDrawable(context, R.drawable.note_ic_share_normal), labels[2], true)
        )
        return COUIPopupListWindow(context).apply {
            // A touch outside the list closes the popup without any action.
            setDismissTouchOutside(true)
            setItemList(listItems)
            // Positions follow listItems: 0 opens the address as a location, 1 copies it with a
            // toast, and any other position, here only 2, shares it as text.
            setOnItemClickListener { _, _, position, _ ->
                when (position) {
                    0 -> openLocation(context, data)
                    1 -> ClipboardUtils.copyWithSuccessToast(context, data)
                    else -> shareText(context, data)
                }
                // Each pick closes the popup once its action has run.
                dismiss()
            }
        }
    }
}
