/*
 * Turns a file pasted from the clipboard into a "filecard" element for the note and then stores
 * the files behind it. createHtmlElement builds the element along with a ClipBoardPastFileInfo of
 * fresh ids and paths. getAttachOperateResult later reads that info back from pastNodeInfo.data,
 * saves a card image and copies the pasted content, and deletes both if either step fails.
 * handleFileThumbNailOperate separately asks Glide for a thumbnail of the document and hands its
 * path to the web view, using a default thumbnail if loading fails.
 */
package com.nearme.note.past.parse

import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.GlideThumbManager
import com.nearme.note.past.ClipBoardHtmlParser
import com.nearme.note.past.ClipBoardPastNodeInfo
import com.nearme.note.past.data.ClipBoardPastFileInfo
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.oplus.note.glide.DocThumbEntity
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.DateFormatUtils
import java.io.File
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class ClipBoardFileParseHandler : ClipBoardBaseParseHandler<ClipBoardPastFileInfo>() {

    companion object {
        private const val TAG = "ClipBoardFileParseHandler"
        private const val ATTR_FILE_NAME = "filename"
        private const val ATTR_FILE_SIZE = "filesize"
        private const val ATTR_FILE_DATE = "filedate"
        private const val ATTR_FILE_TYPE = "filetype"
        private const val ATTR_FILE_PATH = "filepath"
        private const val ATTR_DOC_ATTACH_ID = "docattachid"
        private const val ATTR_DOC_THUMBNAIL = "docThumbnail"
    }

    private fun getAssertFileName(): String = PresetNoteSpeechUtils.PRESET_NOTE_FILE_CARD_ATTACHMENT

    // Returns 1 when both the thumbnail and the attachment were saved, otherwise 2.
    private suspend fun handleFileAttachOperate(pastNodeInfo: ClipBoardPastNodeInfo): Int =
        withContext(Dispatchers.IO) {
            // The card image is decoded from a bundled asset rather than from the pasted file. If
            // it cannot be decoded, the call returns 2 before either save starts.
            val inputStream: InputStream = MyApplication.appContext.assets.open(getAssertFileName())
            val bitmap = MediaUtils.getThumbBitmapFromInputStream(inputStream) ?: return@withContext 2

            // This cast throws unless data was set to a ClipBoardPastFileInfo, such as the one
            // createHtmlElement returns.
            val pastFileInfo = pastNodeInfo.data as ClipBoardPastFileInfo

            var coastTime = System.currentTimeMillis()

            // Both saves run concurrently, and both are awaited before logging, so coastTime
            // covers the slower one. src is relative, for example "/42/abc_thumb.png", so the root
            // path is prefixed here. docSrc already holds the full path, so it is passed as is.
            val deferredPngFile = async(Dispatchers.IO) {
                saveCompressBmpToFile(bitmap, getAttachRootPath() + pastFileInfo.src)
            }
            val deferredAttach = async(Dispatchers.IO) {
                copyAttachFromUri(pastNodeInfo.uri, pastFileInfo.docSrc)
            }

            val pngFileSaved = deferredPngFile.await()
            val attachFileSaved = deferredAttach.await()

            coastTime = System.currentTimeMillis() - coastTime
            NoteLoggers.untitledLogger.error(TAG, "handleAttachOperate coastTime=$coastTime pngResult=:$pngFileSaved fileResult=$attachFileSaved")

            if (pngFileSaved && attachFileSaved) {
                1
            } else {
                2
            }
        }

    override suspend fun createHtmlElement(noteId: String, fileInfo: MediaFileInfo, document: Document, uri: Uri): Pair<Element, ClipBoardPastFileInfo> {
        // Three independent UUIDs are created. attachId identifies the card, the second names the
        // thumbnail png, and attachDocId names the copied document.
        val attachId = UUID.randomUUID().toString()
        val thumbSrc = "/${noteId}/${UUID.randomUUID()}_thumb.png"
        val attachDocId = UUID.randomUUID().toString()
        val assertFileName = getAssertFileName()
        val imageSize = getAssertImageSize(assertFileName)
        // For example, noteId "42" and fileName "report.pdf" give root + "/42/<attachDocId>." +
        // the format that getFileFormatByName derives from "report.pdf".
        val attachDocInfo = "${getAttachRootPath()}/${noteId}/${attachDocId}.${ClipBoardHtmlParser.getFileFormatByName(fileInfo.fileName)}"

        val imageTag = document.createElement("filecard")
        imageTag.attr("attachid", attachId)
        imageTag.attr(ATTR_DOC_ATTACH_ID, attachDocId)
        imageTag.attr(ATTR_FILE_NAME, fileInfo.fileName.toString())
        imageTag.attr(ATTR_FILE_SIZE, fileInfo.fileSize.toString())
        imageTag.attr(ATTR_FILE_DATE, DateFormatUtils.formatDateTime(MyApplication.appContext, System.currentTimeMillis(), true))
        imageTag.attr(ATTR_FILE_TYPE, "10")
        // The picture size comes from the asset image, and falls back to "0" when no size is
        // available.
        imageTag.attr("picwidth", imageSize?.width?.toString() ?: "0")
        imageTag.attr("picheight", imageSize?.height?.toString() ?: "0")
        imageTag.attr("src", thumbSrc)
        // docThumbnail starts empty. handleFileThumbNailOperate later passes a real thumbnail path
        // to replaceTextRange, together with this card's attachId and docattachid.
        imageTag.attr(ATTR_DOC_THUMBNAIL, "")
        imageTag.attr(ATTR_FILE_PATH, attachDocInfo)
        // These four values are read back later as attachId, docAttachId, src and docSrc.
        return Pair(imageTag, ClipBoardPastFileInfo(attachId, attachDocId, thumbSrc, attachDocInfo))
    }

    override suspend fun getAttachOperateResult(pastNodeInfo: ClipBoardPastNodeInfo): JSONObject {
        val resultCode = handleFileAttachOperate(pastNodeInfo)
        val pastFileInfo = pastNodeInfo.data as ClipBoardPastFileInfo
        val result = getCommonJsonResult(resultCode, pastFileInfo.attachId)
        // On failure, checkDeleteFile is called for both paths whichever save failed, so a
        // half-stored attachment is not kept.
        if (2 == resultCode) {
            checkDeleteFile(pastFileInfo.src)
            checkDeleteFile(pastFileInfo.docSrc)
        }
        return result
    }

    fun handleFileThumbNailOperate(fragment: WVNoteViewEditFragment, pastNodeInfo: ClipBoardPastNodeInfo) {
        // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val fileInfo: MediaFileInfo = pastNodeInfo.mediaFileInfo
            val pastFileInfo: ClipBoardPastFileInfo = pastNodeInfo.data as ClipBoardPastFileInfo
            val docThumbEntity = DocThumbEntity(
                pastNodeInfo.attachId,
                fileInfo.uri,
                fileInfo.mimeType,
                fileInfo.fileName,
                fileInfo.fileSize,
            )
            // asFile makes Glide deliver the cached thumbnail file instead of a decoded image, and
            // override requests a 400 by 400 size.
            val requestBuilder = Glide.with(fragment).asFile().load(docThumbEntity).override(400, 400)
            val target = object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doc file download success ${resource.path.length}")
                    val thumbPath = resource.path
                    // Only the part of the path from the cache folder name onward is kept. For
                    // example ".../cache/image_manager_disk_cache/ab12.0" becomes
                    // "/image_manager_disk_cache/ab12.0".
                    val imagePath = thumbPath.substring(thumbPath.indexOf("/image_manager_disk_cache/"))
                    fragment.webViewContainer?.replaceTextRange(
                        pastFileInfo.attachId,
                        pastFileInfo.docAttachId,
                        imagePath
                    ) {}
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    NoteLoggers.untitledLogger.error(TAG, "doc file download failed $errorDrawable")
                    // The fallback thumbnail is picked from the file name, so the card still gets
                    // an image when Glide cannot produce one.
                    val thumbPath = GlideThumbManager.getDefaultThumbnail(MyApplication.appContext, fileInfo.fileName)
                    fragment.webViewContainer?.replaceTextRange(
                        pastFileInfo.attachId,
                        pastFileInfo.docAttachId,
                        thumbPath
                    ) {}
                }

                // The target holds no resource of its own, so clearing only logs.
                override fun onLoadCleared(placeholder: Drawable?) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doc file download cleared")
                }
            }
            requestBuilder.into(target)
        }
    }
}
