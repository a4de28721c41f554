/*
 * Handles a node that the web editor has just added: it switches on the node type and uses Gson to
 * decode the JSON attributes into an attribute object for that type. Each branch builds Attachment
 * and Data records from those attributes and appends them to the view model's rich data, with a
 * web item going to webItems and linked records going to subAttachments. Most media branches first
 * call findAttachData with the node's id and return early if it finds one, so a repeated event
 * adds no second copy. Afterwards they take the paths of the new attachments out of
 * mDeletedAttachmentList. Contact and schedule cards are passed to NodeAddManager together with
 * the same rich data and deletion list.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.google.gson.Gson
import com.nearme.note.activity.richedit.RichDataClipboardManager
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.past.NodeAddManager
import com.nearme.note.past.data.ContactNodeInfo
import com.nearme.note.past.data.ScheduleNodeInfo
import com.nearme.note.speech.utils.AudioFileUtil
import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.PaintInfoEntity
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.notes.webview.container.api.FileCardData
import com.oplus.notes.webview.container.api.ImageInfo
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.RecordAttr
import com.oplus.notes.webview.container.api.VideoData

/**
 * Registers the web items and attachments of a node that the web editor has just added,
 * and keeps their files out of the pending-deletion list.
 */
internal fun handleNodeAdded(fragment: WVNoteViewEditFragment, nodeType: String, attrs: String) {
    // An unknown node type falls through to the empty else branch and changes nothing.
    when (nodeType) {
        "contactCard" -> {
            // Gson maps the JSON fields of attrs onto ContactNodeInfo, and NodeAddManager does the
            // registration with the rich data and the deletion list passed in.
            val cardInfo = Gson().fromJson(attrs, ContactNodeInfo::class.java)
            NodeAddManager.handleContactNodeAdd(
                fragment.context,
                fragment.mViewModel.mRichData,
                cardInfo,
                fragment.mViewModel.mDeletedAttachmentList
            )
        }
        "scheduleCard" -> {
            // Same flow as the contact card, but decoded as ScheduleNodeInfo and handed to the
            // schedule handler.
            val cardInfo = Gson().fromJson(attrs, ScheduleNodeInfo::class.java)
            NodeAddManager.handleScheduleNodeAdd(
                fragment.context,
                fragment.mViewModel.mRichData,
                cardInfo,
                fragment.mViewModel.mDeletedAttachmentList
            )
        }
        "record", "external_audio" -> {
            val recordAttr = Gson().fromJson(attrs, RecordAttr::class.java)
            // Without a note guid or a fragment context the branch returns before touching rich
            // data, because every Attachment needs richNoteId and every absolutePath call below
            // needs the context.
            val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: return
            val context = fragment.context ?: return
            val attachId = recordAttr.attachId
            // The lookup uses the picture's attachId with the value 2, the same value the Data
            // added below carries, so a second event for this node logs and returns instead of
            // adding it twice.
            if (fragment.mViewModel.mRichData?.findAttachData(attachId, 2) != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNodeAdded: webItems already exists record data")
                return
            }
            // The src attribute is appended to the files directory path with no separator added,
            // and getPicture builds the picture entity from that file and the given width and
            // height.
            val filePath = filesDirAbsolutePath() + recordAttr.src
            val picture = RichDataClipboardManager.getPicture(recordAttr.picWidth, recordAttr.picHeight, filePath)
            val attachment = Attachment(attachmentId = attachId, richNoteId = noteGuid, type = 0, picture = picture)
            // The flags are checked in order and the first true one wins. For example, audio
            // flagged both external and ASR gets 14, audio flagged only ASR gets 11, audio flagged
            // only speech gets 5, and audio with no flag gets 2.
            val attachType = when {
                recordAttr.isExternal -> 14
                recordAttr.isAsrAudio -> 11
                recordAttr.isSpeechAudio -> 5
                else -> 2
            }
            val recordExtra = CommonExtra(asrAttachId = recordAttr.asrAttachId)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNodeAdded: type：$attachType")
            val recordId = recordAttr.recordId
            // The record attachment points at the picture through SubAttachment(attachId). A null
            // or empty fileName is stored as null, and extra carries the ASR id even when that id
            // is blank.
            val record = Attachment(
                attachmentId = recordId,
                richNoteId = noteGuid,
                type = attachType,
                subAttachment = SubAttachment(attachId),
                fileName = if (recordAttr.fileName.isNullOrEmpty()) null else recordAttr.fileName,
                extra = recordExtra
            )
            val asrAttachId = recordAttr.asrAttachId
            // A null or blank asrAttachId creates no ASR attachment, so every later ASR step is
            // skipped.
            val asrAttach = if (!asrAttachId.isNullOrBlank()) {
                Attachment(attachmentId = asrAttachId, richNoteId = noteGuid, type = 12)
            } else {
                null
            }
            // Only the picture becomes a web item, while the record and the ASR attachment go to
            // subAttachments alone.
            fragment.mViewModel.mRichData?.webItems?.add(Data(type = 2, attachment = attachment))
            fragment.mViewModel.mRichData?.subAttachments?.add(record)
            if (asrAttach != null) {
                fragment.mViewModel.mRichData?.subAttachments?.add(asrAttach)
                // setAudioType receives the value 9 and whether the ASR file already exists at the
                // path derived from the context.
                fragment.audioPlayerHelper.setAudioType(9, AudioFileUtil.isFileExist(asrAttach.absolutePath(context)))
            }
            // Each path computed from the new attachments is removed from the deletion list.
            // Removing a path the list does not contain leaves it unchanged.
            fragment.mViewModel.mDeletedAttachmentList.remove(attachment.absolutePath(context))
            fragment.mViewModel.mDeletedAttachmentList.remove(record.absolutePath(context))
            if (asrAttach != null) {
                fragment.mViewModel.mDeletedAttachmentList.remove(asrAttach.absolutePath(context))
            }
            // The audio player helper receives the picture's attachId once the record and its
            // picture are registered again.
            fragment.audioPlayerHelper.handleRemovedRecord(attachId)
        }
        "paint" -> {
            // Unlike the other media branches, the paint branch does not return on a missing guid
            // or context, so the cover-paint check at its end still runs.
            val paintInfo = Gson().fromJson(attrs, PaintInfo::class.java)
            val noteGuid = fragment.mViewModel.mRichData?.noteGuid
            val context = fragment.context
            val paintBackgroundId = paintInfo.attachId
            val paintId = paintInfo.paintId
            val textAttachGuid = paintInfo.textId
            val mixtureAttachId = paintInfo.mixtureId
            val skinStickerAttachId = paintInfo.skinBgAttachId
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNodeAdded: paint $paintBackgroundId $paintId")
            // Registration needs all four values to be non-null. If any is missing, nothing is
            // added, but the isCoverPaint check below still runs.
            if (noteGuid != null && context != null && paintBackgroundId != null && paintId != null) {
                // The duplicate check is keyed on the background picture id, and a repeat returns
                // here, before the cover-paint check as well.
                if (fragment.mViewModel.mRichData?.findAttachData(paintBackgroundId, 2) != null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNodeAdded: webItems already exists paint data")
                    return
                }
                val filePath = filesDirAbsolutePath() + paintInfo.imagePath
                // A missing image width or height becomes 0 before it is passed to getPicture.
                val pictureEntity = RichDataClipboardManager.getPicture(
                    paintInfo.imageWidth?.toInt() ?: 0,
                    paintInfo.imageHeight?.toInt() ?: 0,
                    filePath
                )
                val attachment = Attachment(attachmentId = paintBackgroundId, richNoteId = noteGuid, type = 0, picture = pictureEntity)
                val paint = Attachment(
                    attachmentId = paintId,
                    richNoteId = noteGuid,
                    type = 1,
                    subAttachment = SubAttachment(paintBackgroundId)
                )
                // A text attachment is built only when textId is given, and it hangs under the
                // paint id. Its extra is filled only when webSearchOperationController is set and
                // returns text read from the attachment's file.
                val textAttach = if (textAttachGuid != null) {
                    val text = Attachment(
                        attachmentId = textAttachGuid, richNoteId = noteGuid, type = 16,
                        subAttachment = SubAttachment(paintId)
                    )
                    fragment.webSearchOperationController?.getPaintTextFromFile(text.absolutePath(context))?.let {
                        text.extra = fragment.createCommonExtra(it.getText(), paintInfo.extraInfo)
                    }
                    text
                } else {
                    null
                }
                // Mixture and skin-sticker attachments also hang under the paint id and are added
                // to subAttachments at once. Only the mixture path is taken out of the deletion
                // list here.
                if (mixtureAttachId != null) {
                    val mixtureAttach = Attachment(
                        attachmentId = mixtureAttachId, richNoteId = noteGuid, type = 18,
                        subAttachment = SubAttachment(paintId)
                    )
                    fragment.mViewModel.mRichData?.subAttachments?.add(mixtureAttach)
                    fragment.mViewModel.mDeletedAttachmentList.remove(mixtureAttach.absolutePath(context))
                }
                if (skinStickerAttachId != null) {
                    val skinStickerAttach = Attachment(
                        attachmentId = skinStickerAttachId, richNoteId = noteGuid, type = 19,
                        subAttachment = SubAttachment(paintId)
                    )
                    fragment.mViewModel.mRichData?.subAttachments?.add(skinStickerAttach)
                }
                val backgroundType = paintInfo.backgroundType
                // When a background type is present, it is wrapped in a new PaintInfoEntity inside
                // a fresh CommonExtra that becomes paint's extra. Otherwise paint keeps the extra
                // it was built with.
                if (backgroundType != null) {
                    val commonExtra = CommonExtra()
                    val paintInfoEntity = PaintInfoEntity()
                    paintInfoEntity.backgroundType = backgroundType
                    commonExtra.paintInfo = paintInfoEntity
                    paint.extra = commonExtra
                }
                // The background picture is the only web item. The paint and the optional text go
                // to subAttachments, and their paths plus the picture's are removed from the
                // deletion list.
                fragment.mViewModel.mRichData?.webItems?.add(Data(type = 2, attachment = attachment))
                fragment.mViewModel.mRichData?.subAttachments?.add(paint)
                if (textAttach != null) {
                    fragment.mViewModel.mRichData?.subAttachments?.add(textAttach)
                    fragment.mViewModel.mDeletedAttachmentList.remove(textAttach.absolutePath(context))
                }
                fragment.mViewModel.mDeletedAttachmentList.remove(attachment.absolutePath(context))
                fragment.mViewModel.mDeletedAttachmentList.remove(paint.absolutePath(context))
                // Extra paint images are added by paint id only after the core records exist.
                fragment.addPaintExtraImages(paintId)
            }
            // isCoverPaint is read through the class rather than the fragment instance. It is
            // cleared before saveNote, so one set of the flag leads to one save.
            if (WVNoteViewEditFragment.isCoverPaint) {
                WVNoteViewEditFragment.isCoverPaint = false
                fragment.saveNote()
            }
        }
        "card" -> {
            val webPageInfo = Gson().fromJson(attrs, CardAttr::class.java)
            val attachGuid = webPageInfo.attachId
            // Cards are looked up with the value 4, which matches the Data type built below, and a
            // repeat returns early.
            if (fragment.mViewModel.mRichData?.findAttachData(attachGuid, 4) != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onNodeAdded: webItems already exists card data")
                return
            }
            // Fields are copied one by one from the card attributes into a new PageResult. item_id
            // takes the same attachId that the lookup above used.
            val pageResult = PageResult()
            pageResult.package_name = webPageInfo.packageName
            pageResult.sourceLabel = webPageInfo.sourceLabel
            pageResult.url = webPageInfo.url
            pageResult.cover = webPageInfo.cover
            pageResult.title = webPageInfo.title
            pageResult.content = webPageInfo.content
            pageResult.contentLoaded = webPageInfo.contentLoaded
            pageResult.item_id = webPageInfo.attachId
            val webItem = Data(
                type = 4,
                card = pageResult
            )
            // A card adds only a web item, with no subAttachment and no change to the deletion
            // list.
            fragment.mViewModel.mRichData?.webItems?.add(webItem)
        }
        "horizontalRule" -> {
            // Horizontal rules skip the duplicate check, so each event appends one more entry to
            // both webItems and subAttachments. Both entries refer to the same Attachment object.
            val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: return
            val attachment = Attachment(
                attachmentId = "",
                richNoteId = noteGuid,
                type = 15
            )
            val webItem = Data(
                type = 2,
                attachment = attachment
            )
            fragment.mViewModel.mRichData?.webItems?.add(webItem)
            fragment.mViewModel.mRichData?.subAttachments?.add(attachment)
        }
        "image" -> {
            val imageInfo = Gson().fromJson(attrs, ImageInfo::class.java)
            val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: return
            val context = fragment.context ?: return
            val attachGuid = imageInfo.attachId
            if (fragment.mViewModel.mRichData?.findAttachData(
                    attachGuid,
                    2
                ) != null
            ) {
                // The literal 3 equals Log.DEBUG, the level that the other branches pass by name.
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "onNodeAdded: webItems already exists image data"
                )
                return
            }
            val imagePath = filesDirAbsolutePath() + imageInfo.src
            val pictureEntity = RichDataClipboardManager.getPicture(
                imageInfo.width,
                imageInfo.height,
                imagePath
            )
            val attachment = Attachment(attachmentId = attachGuid, richNoteId = noteGuid, type = 0, picture = pictureEntity)
            val webItem = Data(
                type = 2,
                attachment = attachment
            )
            fragment.mViewModel.mRichData?.webItems?.add(webItem)
            // Both the image path and the path built with the _placeholder.png suffix are removed
            // from the deletion list, so neither stays listed after the image is added back.
            fragment.mViewModel.mDeletedAttachmentList.remove(attachment.absolutePath(context))
            fragment.mViewModel.mDeletedAttachmentList.remove(attachment.absolutePath(context, "_placeholder.png"))
        }
        "filecard" -> {
            // Unlike the image branch, the guid and context are checked before attrs is parsed, so
            // a missing guid or context skips the Gson call.
            val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: return
            val context = fragment.context ?: return
            val fileCardData = Gson().fromJson(attrs, FileCardData::class.java)
            val attachGuid = fileCardData.attachId
            if (fragment.mViewModel.mRichData?.findAttachData(
                    attachGuid,
                    2
                ) != null
            ) {
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "onNodeAdded: webItems already exists filecard data"
                )
                return
            }
            val picWidth = fileCardData.picWidth
            val picHeight = fileCardData.picHeight
            val imagePath = filesDirAbsolutePath() + fileCardData.src
            val pictureEntity = RichDataClipboardManager.getPicture(
                picWidth,
                picHeight,
                imagePath
            )
            val attachment = Attachment(attachmentId = attachGuid, richNoteId = noteGuid, type = 0, picture = pictureEntity)
            // The document attachment hangs under the thumbnail id with type 10. Its createTime
            // comes from getFileModifiedTime on the filePath given in the attributes.
            val subAttachment = Attachment(
                attachmentId = fileCardData.docAttachId,
                richNoteId = noteGuid,
                type = 10,
                subAttachment = SubAttachment(attachGuid),
                fileName = fileCardData.fileName,
                extra = CommonExtra(createTime = AudioFileUtil.getFileModifiedTime(fileCardData.filePath))
            )
            val webItem = Data(
                type = 2,
                attachment = attachment
            )
            fragment.mViewModel.mRichData?.webItems?.add(webItem)
            fragment.mViewModel.mRichData?.subAttachments?.add(subAttachment)
            fragment.mViewModel.mDeletedAttachmentList.remove(attachment.absolutePath(context))
            fragment.mViewModel.mDeletedAttachmentList.remove(attachment.absolutePath(context, "_placeholder.png"))
            // filePath is removed exactly as the attributes give it, while the thumbnail paths are
            // derived through absolutePath with the context.
            fragment.mViewModel.mDeletedAttachmentList.remove(fileCardData.filePath)
        }
        "videoCard" -> {
            val videoCardData = Gson().fromJson(attrs, VideoData::class.java)
            val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: return
            val context = fragment.context ?: return
            val attachGuid = videoCardData.attachId
            if (fragment.mViewModel.mRichData?.findAttachData(
                    attachGuid,
                    2
                ) != null
            ) {
                NoteLoggers.untitledLogger.log(
                    3,
                    "WVNoteViewEditFragment",
                    "onNodeAdded: webItems already exists video data"
                )
                return
            }
            val picWidth = videoCardData.width
            val picHeight = videoCardData.height
            // The thumbnail path is picSrc appended to the files directory, and its size comes
            // from the video card's width and height.
            val imagePath = filesDirAbsolutePath() + videoCardData.picSrc
            val pictureEntity = RichDataClipboardManager.getPicture(
                picWidth,
                picHeight,
                imagePath
            )
            val attachment = Attachment(attachmentId = attachGuid, richNoteId = noteGuid, type = 0, picture = pictureEntity)
            // The video attachment takes createTime from timeStamp in the attributes, rather than
            // reading a file time as the file card branch does.
            val subAttachment = Attachment(
                attachmentId = videoCardData.videoAttachId,
                richNoteId = noteGuid,
                type = 13,
                subAttachment = SubAttachment(attachGuid),
                fileName = videoCardData.fileName,
                extra = CommonExtra(createTime = videoCardData.timeStamp)
            )
            val webItem = Data(
                type = 2,
                attachment = attachment
            )
            fragment.mViewModel.mRichData?.webItems?.add(webItem)
            fragment.mViewModel.mRichData?.subAttachments?.add(subAttachment)
            fragment.mViewModel.mDeletedAttachmentList.remove(attachment.absolutePath(context))
            fragment.mViewModel.mDeletedAttachmentList.remove(attachment.absolutePath(context, "_placeholder.png"))
            // Unlike the file card branch, the video's own path is derived through absolutePath
            // before it is removed from the deletion list.
            fragment.mViewModel.mDeletedAttachmentList.remove(subAttachment.absolutePath(context))
        }
        else -> {}
    }
}
