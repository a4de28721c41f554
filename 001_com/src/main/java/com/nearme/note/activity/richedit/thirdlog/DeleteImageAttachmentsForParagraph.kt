/*
 * Deletes every attachment whose id is listed in the view model's needDeleteImageAttachmentIds,
 * one repository call per id.
 */
package com.nearme.note.activity.richedit.thirdlog

import com.nearme.note.model.RichNoteRepository

internal fun deleteImageAttachmentsForParagraph(viewModel: ThirdLogDetailViewModel) {
            for (attachmentId in viewModel.needDeleteImageAttachmentIds) {
                // Each listed id must be non-null, because a null entry throws here.
                RichNoteRepository.deleteAttachment(attachmentId!!)
            }
        }
