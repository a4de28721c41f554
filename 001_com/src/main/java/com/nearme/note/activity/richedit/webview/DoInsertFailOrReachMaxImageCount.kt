/*
 * Chooses the feedback for a drop that could not be fully inserted, using flags the caller
 * computes. When no item had an unsupported type, it shows the image-limit toast or hands
 * unsupported table content to the fragment. Otherwise it shows a drag-failed dialog whose plural
 * message counts either every clip item or only the unsupported ones.
 */
package com.nearme.note.activity.richedit.webview

import android.content.ClipData
import com.nearme.note.activity.edit.ClipDataParseCallback
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R

internal fun doInsertFailOrReachMaxImageCount(
    receiver: WVDragAndDropHelper,
    hasUnsupportedType: Boolean,
    allUnSupportedType: Boolean,
    clipData: ClipData,
    unSupportItemCount: Int,
    hasReachMaxImageCount: Boolean,
    callback: ClipDataParseCallback?,
    hasUnsupportedTypeInTable: Boolean,
) {
    if (!hasUnsupportedType) {
        if (hasReachMaxImageCount) {
            // The image limit takes precedence over the table case, and callback must be non-null
            // whenever this flag is set.
            callback!!.showToastNoteReachMaximumImageNumber()
        } else if (hasUnsupportedTypeInTable) {
            receiver.fragment.dropUnsupportedDataInTable()
        }
    } else if (allUnSupportedType) {
        UiHelper.showDragFailedDialog(
            receiver.fragment.context,
            receiver.fragment.context?.getString(R.string.tips_can_not_import_title),
            receiver.fragment.context?.resources?.getQuantityString(
                R.plurals.tips_select_content_can_not_import, clipData.itemCount,
                clipData.itemCount
            )
        )
    } else {
        // Partial failure: for example, two unsupported items out of five pick the plural form for
        // two.
        UiHelper.showDragFailedDialog(
            receiver.fragment.context,
            receiver.fragment.context?.getString(R.string.tips_can_not_import_title),
            receiver.fragment.context?.resources?.getQuantityString(
                R.plurals.tips_some_content_can_not_import, unSupportItemCount,
                unSupportItemCount
            )
        )
    }
}
