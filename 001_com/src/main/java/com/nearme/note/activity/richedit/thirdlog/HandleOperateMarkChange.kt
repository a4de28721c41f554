/*
 * Updates the detail view model's paragraphs after a mark is removed, then runs the callback. Each
 * mark type finds its paragraphs differently: AI marks by whether the paragraph text contains the
 * mark's content, manual and picture marks by matching show time. Paragraphs matched by AI and
 * manual marks have their mark spans rebuilt from thirdLogMarks. Picture marks only clear the
 * matching screenshot's flag and then save the paragraph content. Nothing happens unless isDelete
 * is true, and unlisted mark types are ignored.
 */
package com.nearme.note.activity.richedit.thirdlog

import com.nearme.note.MyApplication
import com.oplus.note.data.ThirdLogAIMark
import com.oplus.note.data.ThirdLogManualMark
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.data.ThirdLogMarks
import com.oplus.note.data.ThirdLogPicMark
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.utils.AiMarkSpanUtils

internal fun handleOperateMarkChange(
    thirdLogMark: ThirdLogMark,
    isDelete: Boolean,
    viewModel: ThirdLogDetailViewModel,
    callback: () -> Unit,
    thirdLogMarks: ThirdLogMarks?
) {
            when (thirdLogMark) {
                is ThirdLogAIMark -> {
                    if (isDelete) {
                        viewModel.thirdLogParagraphList?.forEach { paragraph ->
                            val content = thirdLogMark.content
                            // Only paragraphs that already have a spannable and contain the mark's
                            // content are rebuilt, and a null content skips every paragraph.
                            if (content != null && paragraph.paragraphSpannable != null &&
                                paragraph.paragraph?.contains(content) == true
                            ) {
                                AiMarkSpanUtils.applyMarks(MyApplication.appContext, paragraph, paragraph.paragraph, thirdLogMarks)
                            }
                        }
                        callback()
                    }
                }

                is ThirdLogManualMark -> {
                    if (isDelete) {
                        viewModel.thirdLogParagraphList?.forEach { paragraph ->
                            if (AiMarkSpanUtils.isSameShowTime(thirdLogMark, paragraph)) {
                                // The paragraph's manual flag is reset, then its spans are rebuilt
                                // from the remaining marks.
                                paragraph.hasManualMark = false
                                AiMarkSpanUtils.applyMarks(MyApplication.appContext, paragraph, paragraph.paragraph, thirdLogMarks)
                            }
                        }
                        callback()
                    }
                }

                is ThirdLogPicMark -> {
                    if (isDelete) {
                        viewModel.thirdLogParagraphList?.forEach { paragraph ->
                            if (AiMarkSpanUtils.isSameShowTime(thirdLogMark, paragraph)) {
                                paragraph.screenShots?.forEach { screenShot ->
                                    if (thirdLogMark.id == screenShot.attachmentId) {
                                        NoteLoggers.logger.i("ThirdLogDetailViewModel", "isMark:${screenShot.isMark}")
                                        screenShot.isMark = false
                                    }
                                }
                            }
                        }
                        // Picture-mark changes are saved by note id. With a null richNoteId
                        // nothing is saved, but the callback still runs.
                        viewModel.richNoteId?.let { noteId ->
                            viewModel.saveParagraphContentByNoteId(noteId)
                        }
                        callback()
                    }
                }

                else -> {}
            }
        }
