/*
 * Moves note attachments between the app's files directory and a clipboard staging directory, and
 * rewrites the attachment references inside copied HTML parsed with Jsoup. On cut, handleCopyCut
 * empties the staging directory and then copies each referenced file, plus its recording,
 * transcript, video, document or stroke companion files, under the same relative path. On paste,
 * handlePastHtml copies no files: it gives every accepted attachment a fresh random id under the
 * target uuid, rewrites the HTML attributes, and returns the old and new relative path pairs in a
 * PasteHtmlInfo. Both paths select elements the same way and pass every element through all four
 * tag helpers, and each helper acts only on its own tag.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.MyApplication
import com.oplus.note.lang.copyFile
import java.io.File
import java.util.UUID
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

/**
 * @description:解析复制的html数据，处理其中附件的剪切、复制与粘贴
 */
object HtmlPasteParser {

    private const val ATTR_SRC = "src"
    private const val ATTR_ATTACH_ID = "attachid"
    private const val ATTR_IMG_SRC = "imagesrc"
    private const val ATTR_FILE_PATH = "filepath"
    private const val ATTR_FILE_NAME = "filename"
    private const val ATTR_PAINT_ID = "paintid"
    private const val ATTR_PAINT_SRC = "paintsrc"
    private const val ATTR_DOC_ATTACH_ID = "docattachid"
    private const val ATTR_VIDEO_SRC_NAME = "videosrc"
    private const val ATTR_RECORD_ID_NAME = "recordid"
    private const val ATTR_RECORD_ASR_ATTACH_ID = "asrattachid"
    private const val ATTR_VIDEO_ATTACH_ID = "videoattachid"
    private const val ATTR_UUID = "uuid"

    private const val TAG_PAINT_NAME = "paint"
    private const val TAG_RECORD_NAME = "record"
    private const val TAG_VIDEO_NAME = "videocard"
    private const val TAG_FILE_NAME = "filecard"

    /**
     * Number of parts expected when an attachment src is split on "/"; paths that are deeper or
     * shallower are rejected.
     */
    private const val SRC_SPLIT_LENGTH = 3
    private const val COPY_DIRECTORY = "clipboard"

    /**
     * Every cut target is this path plus a relative attachment path, for example
     * cacheDir/clipboard/abc/x.png for "/abc/x.png".
     */
    fun getCutCopyPath(): String {
        return "${MyApplication.appContext.cacheDir}/$COPY_DIRECTORY"
    }


    /**
     * "/abc/img.png" passes. "/abc/sub/img.png" splits into four parts and fails, and
     * "abc/img.png" fails the leading-slash test.
     */
    private fun checkAttachSrc(attachSrc: String): Boolean {
        if (attachSrc.isNotEmpty() && attachSrc.startsWith("/")) {
            val split = attachSrc.split("/") //拆分成 "" + uuid目录 + 文件名
            if (split.size == SRC_SPLIT_LENGTH && isContainedPath(attachSrc)) {
                return true
            }
        }
        return false
    }

    /**
     * Compares whole segments only, so "/a/../b" fails and "/a/..b" passes; this keeps appended
     * paths from climbing out of filesDir or the staging directory.
     */
    private fun isContainedPath(relativePath: String): Boolean {
        return relativePath.split("/").none { it == ".." }
    }

    /**
     * Deletes the whole staging tree, so each copy or cut starts from an empty directory.
     */
    private fun clearDirectory() {
        val clipboardDirectory = File(getCutCopyPath())
        if (clipboardDirectory.exists()) {
            clipboardDirectory.deleteRecursively()
        }
    }

    /**
     * The directory is cleared before the early return, so a plain copy or empty HTML leaves
     * nothing staged.
     */
    suspend fun handleCopyCut(isCut: Boolean, htmlText: String) {
        clearDirectory()
        if (!isCut || htmlText.isEmpty()) return

        val document = Jsoup.parse(htmlText)

        //校验并复制文件到临时文件夹
        val attachElements = document.getElementsByAttribute(ATTR_SRC)
        // A paint element keeps its image path in imagesrc instead of src, so it is collected by
        // tag.
        attachElements.addAll(document.getElementsByTag(TAG_PAINT_NAME))
        if (attachElements.isEmpty()) return
        // Set once, from the first accepted path's directory segment ("/abc/x.png" gives "abc"),
        // and then reused for every later record element.
        var uuid = ""
        attachElements.forEach { element ->
            var path = element.attr(ATTR_SRC)
            if (element.nodeName() == TAG_PAINT_NAME) {
                path = element.attr(ATTR_IMG_SRC)
            }
            // A rejected main path also skips all the companion helpers for that element.
            if (path.isNullOrEmpty() || !checkAttachSrc(path)) return@forEach
            val split = path.split("/")
            if (uuid.isEmpty() && split.size > 1) {
                uuid = split[1]
            }
            val fromPath = MyApplication.appContext.filesDir.absolutePath + path
            val toPath = getCutCopyPath() + path
            copyFile(fromPath, toPath, false)
            // Every helper is called for each element; each one checks the node name itself, so at
            // most the one matching the tag acts.
            handleCutRecord(element, uuid)
            handleCutVideo(element)
            handleCutDocument(element)
            handleCutPaint(element)
        }
    }

    /**
     * 命中笔迹，拷贝文件
     */
    private suspend fun handleCutPaint(it: Element) {
        val paintSrc = it.attr(ATTR_PAINT_SRC)
        // The stroke data at paintsrc is copied in addition to the imagesrc thumbnail that was
        // already copied.
        if (it.nodeName() != TAG_PAINT_NAME || paintSrc.isNullOrEmpty() || !isContainedPath(paintSrc)) return
        val fromPath = MyApplication.appContext.filesDir.absolutePath + paintSrc
        val toPath = getCutCopyPath() + paintSrc
        copyFile(fromPath, toPath, false)
    }

    /**
     * 命中录音，拷贝文件
     */
    private suspend fun handleCutRecord(
        it: Element,
        uuid: String
    ) {
        // The audio path is built from the shared uuid, for example uuid "abc", recordid "r1" and
        // filename "a.mp3" give "/abc/r1.mp3"; with no filename extension it becomes
        // "/abc/r1.wav".
        if (it.nodeName() != TAG_RECORD_NAME) return
        val recordId = it.attr(ATTR_RECORD_ID_NAME)
        if (recordId.isNullOrEmpty()) return
        val suffix = getRecordFileSuffix(it)
        if (!isContainedPath("/$uuid/$recordId$suffix")) return

        val recordRelativePath =
            "${MyApplication.appContext.filesDir.absolutePath}/$uuid/$recordId$suffix"
        val recordTargetPath = "${getCutCopyPath()}/$uuid/$recordId$suffix"
        copyFile(recordRelativePath, recordTargetPath, false)

        //复制asr
        val asrId = it.attr(ATTR_RECORD_ASR_ATTACH_ID)
        // The transcript JSON sits beside the audio in the same uuid directory and is reached only
        // if the audio step passed its checks.
        if (asrId.isEmpty() || !isContainedPath("/$uuid/$asrId.json")) return
        val asrRelativePath =
            "${MyApplication.appContext.filesDir.absolutePath}/$uuid/$asrId.json"
        val asrTargetPath = "${getCutCopyPath()}/$uuid/$asrId.json"
        copyFile(asrRelativePath, asrTargetPath, false)
    }

    /**
     * 命中视频,复制文件
     */
    private suspend fun handleCutVideo(video: Element) {
        val videoSrc = video.attr(ATTR_VIDEO_SRC_NAME)
        // videosrc is a path relative to filesDir, copied to the same relative place under
        // staging.
        if (video.nodeName() != TAG_VIDEO_NAME || videoSrc.isNullOrEmpty() || !isContainedPath(videoSrc)) return
        val targetPath = getCutCopyPath() + videoSrc
        val fromPath = MyApplication.appContext.filesDir.absolutePath + videoSrc
        copyFile(fromPath, targetPath, false)
    }

    /**
     * 命中文档,复制文档
     */
    private suspend fun handleCutDocument(tag: Element) {
        if (TAG_FILE_NAME != tag.nodeName()) return
        val attach: String = tag.attr(ATTR_FILE_PATH)
        // filepath stores an absolute path, so removing the filesDir prefix gives the relative
        // key: filesDir + "/abc/doc.pdf" becomes "/abc/doc.pdf". A value without that prefix is
        // used whole.
        val attachKey: String? = attach.replace(MyApplication.appContext.filesDir.absolutePath, "")
        if (attachKey!!.isNotEmpty() && isContainedPath(attachKey)) {
            copyFile(
                MyApplication.appContext.filesDir.absolutePath + attachKey,
                getCutCopyPath() + attachKey,
                false
            )
        }
    }

    /**
     * Returns the HTML together with source and target relative path pairs. With null or empty
     * text or uuid, the original text comes back with an empty list.
     */
    fun handlePastHtml(
        text: String?,
        uuid: String?
    ): PasteHtmlInfo {
        val filePathInfo = mutableListOf<PasteAttachInfo>()
        val pasteHtmlInfo = PasteHtmlInfo(text, filePathInfo)
        if (text.isNullOrEmpty() || uuid.isNullOrEmpty()) return pasteHtmlInfo

        //解析
        val document = Jsoup.parse(text)
        // With pretty printing turned off, the serialized HTML keeps its original whitespace
        // instead of being reindented.
        document.outputSettings(Document.OutputSettings().prettyPrint(false))

        //获取到附件列表
        val attachElements = document.getElementsByAttribute(ATTR_SRC)
        attachElements.addAll(document.getElementsByTag(TAG_PAINT_NAME))
        if (attachElements.isEmpty()) return pasteHtmlInfo

        // Taken from the first accepted src; the record helper uses it to rebuild source paths in
        // the old note directory.
        var oldUuid = ""
        attachElements.forEach { element ->
            val nodeName = element.nodeName()
            var attachSrc = element.attr(ATTR_SRC)

            if (nodeName == TAG_PAINT_NAME) {
                attachSrc = element.attr(ATTR_IMG_SRC)
            }
            if (attachSrc.isNullOrEmpty() || !checkAttachSrc(attachSrc)) return@forEach
            val split = attachSrc.split("/")
            if (oldUuid.isEmpty() && split.size > 1) {
                oldUuid = split[1]
            }
            // The main file's target is always named id + "_thumb.png" whatever the source
            // extension, for example "/note2/<id>_thumb.png".
            val attachId = UUID.randomUUID().toString()
            val targetPath = "/$uuid/${attachId}_thumb.png"
            filePathInfo.add(PasteAttachInfo(attachSrc, targetPath))
            if (nodeName == TAG_PAINT_NAME) {
                element.attr(ATTR_IMG_SRC, targetPath)
            } else {
                element.attr(ATTR_SRC, targetPath)
            }
            // attachid gets the same id as the new file name, so the markup and the file stay
            // paired.
            element.attr(ATTR_ATTACH_ID, attachId)
            // The helpers run after the main src has been rewritten and add their own pairs to the
            // same list.
            handlePastRecord(element, oldUuid, uuid, filePathInfo)
            handlePastVideo(element, uuid, filePathInfo)
            //替换html中的本地文件附件
            handlePastDocument(element, uuid, filePathInfo)
            //替换html中的笔迹附件
            handlePastPaint(element, uuid, filePathInfo)
        }
        // Only the body's inner HTML is returned, which drops the html and head wrappers that
        // Jsoup adds.
        pasteHtmlInfo.htmlText = document.body().html()
        return pasteHtmlInfo
    }

    /**
     * 粘贴的html中命中笔迹，适配uuid
     */
    private fun handlePastPaint(
        it: Element,
        uuid: String,
        pastFiles: MutableList<PasteAttachInfo>
    ) {
        val paintSrc = it.attr(ATTR_PAINT_SRC)
        if (TAG_PAINT_NAME != it.nodeName() || paintSrc.isNullOrEmpty() || !isContainedPath(paintSrc)) return
        // The stroke element gets a new random uuid and a separate paint id; the new paintsrc
        // keeps the source extension.
        it.attr(ATTR_UUID, UUID.randomUUID().toString())
        val paintAttachId = UUID.randomUUID().toString()
        val newPaintSrc =
            "/$uuid/" + paintAttachId + getSuffixFromFileUrl(paintSrc)
        pastFiles.add(
            PasteAttachInfo(
                paintSrc,
                newPaintSrc
            )
        )
        it.attr(ATTR_PAINT_ID, paintAttachId)
        it.attr(ATTR_PAINT_SRC, newPaintSrc)
    }

    /**
     * 粘贴的html中命中录音，适配uuid
     */
    private fun handlePastRecord(
        it: Element,
        oldUuid: String,
        uuid: String,
        pastFiles: MutableList<PasteAttachInfo>
    ) {
        if (TAG_RECORD_NAME != it.nodeName()) return
        val recordAttachId = it.attr(ATTR_RECORD_ID_NAME)
        if (recordAttachId.isNullOrEmpty()) return
        // The new id is generated before the containment check; if the check fails, the element is
        // left unchanged.
        val newRecordAttachId: String = UUID.randomUUID().toString()
        val suffix: String = getRecordFileSuffix(it)
        if (!isContainedPath("/$oldUuid/$recordAttachId$suffix")) return
        // The source path reads recordid before it is overwritten below, so this order must be
        // kept.
        pastFiles.add(
            PasteAttachInfo(
                "/$oldUuid/${it.attr(ATTR_RECORD_ID_NAME)}$suffix",
                "/$uuid/$newRecordAttachId$suffix"
            )
        )
        it.attr(ATTR_RECORD_ID_NAME, newRecordAttachId)
        //处理asr
        val asrAttachId = it.attr(ATTR_RECORD_ASR_ATTACH_ID)
        // A transcript pair is added, and asrattachid rewritten, only when an id is present and
        // passes the path check.
        if (asrAttachId.isNotEmpty() && isContainedPath("/$oldUuid/$asrAttachId.json")) {
            val asrNewAttachId: String = UUID.randomUUID().toString()
            pastFiles.add(
                PasteAttachInfo(
                    "/$oldUuid/$asrAttachId.json",
                    "/$uuid/$asrNewAttachId.json"
                )
            )
            it.attr(ATTR_RECORD_ASR_ATTACH_ID, asrNewAttachId)
        }
    }

    /**
     * 粘贴的video，适配UUID
     */
    private fun handlePastVideo(
        video: Element,
        uuid: String,
        pastFiles: MutableList<PasteAttachInfo>
    ) {
        if (TAG_VIDEO_NAME != video.nodeName()) return
        val videoAttachId: String = UUID.randomUUID().toString()
        val videoSrc = video.attr(ATTR_VIDEO_SRC_NAME)
        if (videoSrc.isNotEmpty() && isContainedPath(videoSrc)) {
            // "/old/v.mp4" becomes "/<uuid>/<id>.mp4", and videoattachid and videosrc are
            // rewritten to match.
            val videoDestPath = "/$uuid/" + videoAttachId + getSuffixFromFileUrl(videoSrc)
            pastFiles.add(
                PasteAttachInfo(
                    videoSrc,
                    videoDestPath
                )
            )
            video.attr(ATTR_VIDEO_ATTACH_ID, videoAttachId)
            video.attr(ATTR_VIDEO_SRC_NAME, videoDestPath)
        }
    }

    /**
     * 粘贴的document，适配UUID
     */
    private fun handlePastDocument(
        tag: Element,
        uuid: String,
        docPath: MutableList<PasteAttachInfo>
    ) {
        if (TAG_FILE_NAME != tag.nodeName()) return
        val docAttachId = UUID.randomUUID().toString()
        val attach: String = tag.attr(ATTR_FILE_PATH)
        val attachKey: String? = attach.replace(MyApplication.appContext.filesDir.absolutePath, "")
        if (attachKey!!.isNotEmpty() && isContainedPath(attachKey)) {
            // The destination keeps the source extension, and filepath is written back as an
            // absolute path under filesDir, the same form the cut side removes.
            val destPath = "/$uuid/$docAttachId${getSuffixFromFileUrl(attachKey)}"
            docPath.add(
                PasteAttachInfo(
                    attachKey,
                    destPath
                )
            )
            tag.attr(ATTR_DOC_ATTACH_ID, docAttachId)
            tag.attr(ATTR_FILE_PATH, MyApplication.appContext.filesDir.absolutePath + destPath)
        }
    }

    /**
     * Returns the suffix with its dot: "a.mp4" gives ".mp4", while ".hidden" (dot at index 0),
     * "a." and "/abc/x" give "".
     */
    private fun getSuffixFromFileUrl(fileUrl: String?): String {
        if (fileUrl.isNullOrEmpty()) {
            return ""
        } else {
            val lastPointIndex = fileUrl.lastIndexOf('.')
            return if (lastPointIndex != -1 && lastPointIndex != 0 && lastPointIndex < fileUrl.length - 1) {
                fileUrl.substring(lastPointIndex)
            } else {
                ""
            }
        }
    }

    /**
     * Uses the extension of the filename attribute, or ".wav" when there is none.
     */
    private fun getRecordFileSuffix(it: Element): String {
        val fileName = it.attr(ATTR_FILE_NAME)
        var suffix = ""
        if (fileName.isNotEmpty()) {
            suffix = getSuffixFromFileUrl(fileName)
        }
        if (suffix.isEmpty()) {
            suffix = ".wav"
        }
        return suffix
    }

    /**
     * handleCopyCut deletes this directory on every call, so after that it can exist again only
     * through the file copies made during a cut.
     */
    fun pastCacheDirectoryExit() : Boolean {
        return File(getCutCopyPath()).exists()
    }
}
