/*
 * Passes the loaded paragraphs, with the view model's mark adapter list, marks and note id, to the
 * listener's success callback.
 */
package com.nearme.note.activity.richedit.thirdlog

import com.oplus.note.data.third.ThirdLogParagraph

internal fun notifyLoadSuccess(
    listener: ThirdLogDetailViewModel.OnLoadThirdLogListener?,
    list: List<ThirdLogParagraph>,
    viewModel: ThirdLogDetailViewModel
) {
            listener?.onLoadSuccess(list, viewModel.thirdLogMarkAdapterList, viewModel.thirdLogMarks, viewModel.richNoteId)
        }
