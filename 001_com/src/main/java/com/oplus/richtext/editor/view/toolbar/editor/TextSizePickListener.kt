/*
 * Handles a tap in the text-size popup list: the tapped position indexes the view model's size
 * list, a match is published and applied to the rich text view, and the popup closes in every
 * case.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.oplus.richtext.editor.RichTextToolPanelViewModel

class TextSizePickListener(
    private val panel: RichTextToolPanel,
    private val popupWindow: COUIPopupListWindow,
    private val pickerItems: ArrayList<RichTextToolPanelViewModel.TextSizePicker>
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // An out-of-range position or a missing view model gives null here. The log then reports
        // the size of pickerItems, not of textSizes.
        val textSizeItem = panel.viewModel?.textSizes?.getOrNull(position)
        val vm = panel.viewModel
        if (textSizeItem == null || vm == null) {
            Log.w(
                "RichTextToolPanel",
                "pickSizeConfig fail:$position, size:${pickerItems.size}"
            )
        } else {
            vm.textSizePicker.value = textSizeItem
            vm.richTextView?.setTextSize(textSizeItem.size)
        }
        popupWindow.dismiss()
    }
}
