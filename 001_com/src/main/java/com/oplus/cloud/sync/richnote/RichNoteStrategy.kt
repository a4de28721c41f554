/*
 * Base merge strategy for syncing rich notes with their attachments between a remote copy and a
 * local copy. The attachment helpers compare timestamps, and when the remote side wins they write
 * remote attachments into the local object's attachment list, so localData is changed in place.
 * updateText rebuilds the plain text and title from the stored HTML-like raw strings. A record
 * type string is held alongside and is null until set.
 */
package com.oplus.cloud.sync.richnote

import android.text.SpannableStringBuilder
import com.nearme.note.model.RichNoteRepository
import com.oplus.cloud.sync.MergeStrategy
import com.oplus.note.logger.NoteLoggers.cloudKitLogger
import com.oplus.note.logger.NoteLoggers.untitledLogger
import com.oplus.note.repo.note.entity.RichNoteEditType
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.richtext.core.node.MediaNode
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.core.parser.RichTextHtmlVisitor
import com.oplus.richtext.transform.manager.htmlTransManager
import org.jsoup.nodes.Document

@Suppress("TooGenericExceptionCaught", "NestedBlockDepth", "MagicNumber")
abstract class RichNoteStrategy : MergeStrategy<RichNoteWithAttachments> {

    companion object {
        const val TAG = "RichNoteOperator"
    }

    val repository: RichNoteRepository = RichNoteRepository

    /**
     * Null until setSysRecordType is called; the getter returns it unchanged.
     */
    internal var sysRecordType: String? = null

    fun getSysRecordType(): String? = sysRecordType

    fun setSysRecordType(recordType: String) {
        sysRecordType = recordType
    }

    /**
     * Two-step lookup: first a type 1 attachment whose subAttachment points at node.src, then a
     * type 16 attachment whose subAttachment points at that first attachment's id. Returns that
     * attachment's textPaint, or null if either step finds nothing.
     */
    private fun findPaintText(data: RichNoteWithAttachments, node: MediaNode): String? {
        val asrAttachments = data.attachments ?: return null
        val att = asrAttachments.find {
            it.subAttachment?.associateAttachmentId == node.src && it.type == 1
        }
        att?.attachmentId?.let { aid ->
            val attach = asrAttachments.find {
                it.subAttachment?.associateAttachmentId == aid && it.type == 16
            }
            val textPaint = attach?.extra?.paintInfo?.textPaint
            return textPaint
        }
        return null
    }

    override fun mergeDataListBuffer() {
    }

    internal fun updateAsrLrcAttachment(
        remoteData: RichNoteWithAttachments,
        localData: RichNoteWithAttachments,
    ) {
        // Equal update times count as a remote win.
        if (remoteData.richNote.updateTime >= localData.richNote.updateTime) {
            // Works on a copy, so localData keeps its original list unless a pair is actually
            // replaced.
            val newAttachment = localData.attachments?.toMutableList()
            val remoteAudioList = remoteData.identifyVoiceAttachments
            val asrLrcList = remoteData.ASRLrcAttachments
            val localAudioList = localData.identifyVoiceAttachments
            val asrLrcList2 = localData.ASRLrcAttachments
            var testA = false
            // Each local voice attachment is matched to a remote one by attachmentId, and each
            // side's ASR lyric attachment is found through its own extra.asrAttachId.
            localAudioList?.forEach { localAudioAttachment ->
                val remoteAudio = remoteAudioList?.find {
                    it.attachmentId == localAudioAttachment.attachmentId
                }
                val localAsrLrcAtt = asrLrcList2?.find {
                    it.attachmentId == localAudioAttachment.extra?.asrAttachId
                }
                val remoteAsrLrcAtt = asrLrcList?.find {
                    it.attachmentId == remoteAudio?.extra?.asrAttachId
                }
                // A pair is swapped only when both the remote audio and its remote lyric
                // attachment exist. If no local lyric attachment matched, the remove call finds
                // nothing, and the remote one is still added.
                if (remoteAudio != null && remoteAsrLrcAtt != null) {
                    newAttachment?.remove(localAudioAttachment)
                    newAttachment?.add(remoteAudio)
                    newAttachment?.remove(localAsrLrcAtt)
                    newAttachment?.add(remoteAsrLrcAtt)
                    // Only the audio attachment is written through the repository here; the lyric
                    // attachment changes only in the in-memory list.
                    RichNoteRepository.updateAttachment(remoteAudio)
                    testA = true
                    cloudKitLogger.debug(
                        TAG,
                        "updateAsrLrcAttachment remove lrc: ${localAsrLrcAtt?.attachmentId}" +
                            " then add ${remoteAsrLrcAtt.attachmentId}",
                    )
                }
            }
            // The local list is reassigned only if at least one pair was swapped.
            if (testA) {
                localData.attachments = newAttachment
            }
        }
    }

    internal fun updateLrcAttachment(
        remoteData: RichNoteWithAttachments,
        localData: RichNoteWithAttachments,
    ): Boolean {
        val remoteLrcAttachment = remoteData.lrcAttachment
        val localLrcAttachment = localData.lrcAttachment
        // A missing timestamp reads as 0, so when neither side has one the remote lyric attachment
        // wins (0 >= 0).
        val remoteLcrUpdateTime = remoteData.richNote.extra?.editInfos?.get(
            RichNoteEditType.TYPE_DETAIL_LOG_MODIFED.flag
        ) ?: 0L
        val localLrcUpdateTime = localData.richNote.extra?.editInfos?.get(
            RichNoteEditType.TYPE_DETAIL_LOG_MODIFED.flag
        ) ?: 0L
        untitledLogger.debug(TAG, "updateLrcAttachment: remoteLcrUpdateTime:${remoteLcrUpdateTime}, localLrcUpdateTime:$localLrcUpdateTime")
        // Returns false when the remote lyric attachment replaced the local one, and true when
        // local is kept. For example, remote 100 and local 200 return true and leave the
        // attachments alone.
        if (remoteLcrUpdateTime >= localLrcUpdateTime) {
            val newAttachment = localData.attachments?.toMutableList()
            // If remote has no lyric attachment, the local one is still removed and nothing is
            // added.
            newAttachment?.remove(localLrcAttachment)
            remoteLrcAttachment?.let { ratt ->
                newAttachment?.add(ratt)
            }
            // If localData.attachments was null, newAttachment is null and the attachments stay
            // null.
            localData.attachments = newAttachment
            // Stores the remote timestamp locally so both sides carry the same modification time
            // after the merge.
            localData.richNote.extra?.editInfos?.put(
                RichNoteEditType.TYPE_DETAIL_LOG_MODIFED.flag,
                remoteLcrUpdateTime
            )
            cloudKitLogger.debug(TAG, "replace lrc attachment with :${remoteLrcAttachment?.attachmentId}")
            return false
        } else {
            cloudKitLogger.debug(TAG, "not replace lrc attachment")
            return true
        }
    }

    fun updateText(data: RichNoteWithAttachments) {
        val sb = StringBuilder()
        // Text nodes are joined line by line; level 2 and level 4 nodes are left out
        var isFirst = true
        // rawText is first converted by htmlTransManager, and the result is parsed into a list of
        // nodes; non-text nodes are skipped.
        val list = HtmlStandardParser.parse(htmlTransManager.convertToHtml(data.richNote.rawText), true)
        list.forEach { item ->
            if (item is TextNode) {
                when (item.level) {
                    1 -> {
                        // A newline goes before every kept node except the first, so the text has
                        // no leading or trailing separator.
                        if (!isFirst) {
                            sb.append("\n")
                        }
                        sb.append(SpannableStringBuilder(item))
                        isFirst = false
                    }

                    4 -> {
                        untitledLogger.debug(TAG, "hr out")
                    }

                    2 -> {
                    }

                    else -> {
                        if (!isFirst) {
                            sb.append("\n")
                        }
                        sb.append(SpannableStringBuilder(item))
                        isFirst = false
                    }
                }
            }
        }
        // When no text node gives non-blank content, the raw HTML is walked directly with jsoup
        // instead.
        if (!sb.isBlank()) {
            data.richNote.text = sb.toString()
        } else {
            val document: Document = org.jsoup.Jsoup.parse(data.richNote.rawText)
            val visitor = RichTextHtmlVisitor()
            org.jsoup.select.NodeTraversor.traverse(visitor, document.body())
            // Object replacement characters are dropped from the plain text
            data.richNote.text = visitor.htmlBuilder.toString().filter { it != '\ufffc' }
        }
        // The title is rebuilt only when rawTitle is present; otherwise the existing title is left
        // as it is.
        if (data.richNote.rawTitle != null) {
            val titleDocument: Document = org.jsoup.Jsoup.parse(data.richNote.rawTitle!!)
            val titleVisitor = RichTextHtmlVisitor()
            org.jsoup.select.NodeTraversor.traverse(titleVisitor, titleDocument.body())
            data.richNote.title = titleVisitor.htmlBuilder.toString()
        }
    }
}
