/*
 * Scans note HTML with Jsoup for attachment elements (images, recordings, videos, file cards,
 * paintings, plus schedule and contact cards) and works out which files under the app's files
 * directory belong to them. On the copy side, getHtmlClipBoardAttachList lists the absolute paths
 * of those files, and getHtmlClipBoardExtraHtml rewrites valid src values into content URIs. On
 * the paste side, handlePastHtml gives each accepted element fresh UUID-based names under the
 * target note and edits its attributes to match. It returns the old-to-new relative path pairs for
 * each element so the files can be copied. Paths are checked with checkAttachSrc or
 * isUnderFileRoot, which resolve them against the files directory and reject anything outside it;
 * the object keeps no mutable state and reads its roots from the application context on each call.
 */
package com.nearme.note.past

import com.nearme.note.MyApplication
import com.nearme.note.util.FileUtil
import com.nearme.note.util.FileUtilKt.findFirstPngFileWithTimestamp
import com.oplus.note.NoteFileProvider
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.DateFormatUtils
import java.io.File
import java.util.UUID
import org.jsoup.Jsoup
import org.jsoup.helper.Validate
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Collector
import org.jsoup.select.Evaluator

object HtmlPasteParser {

    private const val TAG = "HtmlPasteParser"

    private const val ATTR_SRC = "src"
    private const val ATTR_HAS_CALL_LOG = "hascalllogs"
    private const val ATTR_RECORD_ARC_AUDIO = "isasraudio"
    private const val ATTR_PAINT_SRC = "paintsrc"
    private const val ATTR_PAINT_ID = "paintid"
    private const val ATTR_PAINT_TEXT_ID = "textid"
    private const val ATTR_PAINT_TEXT_EXTRA = "textextra"
    private const val ATTR_PAINT_MIXTURE_ID = "mixtureid"
    private const val ATTR_PAINT_SKIN_BG_ATTACH_ID = "skinbgattachid"
    private const val ATTR_PAINT_SKIN_BG_PATH = "skinbgpath"
    private const val ATTR_VIDEO_ATTACH_ID = "videoattachid"
    private const val ATTR_VIDEO_TIME_STAMP = "timeStamp"
    private const val ATTR_VIDEO_ADD_NOTE_TIME = "addtonotetime"
    private const val ATTR_UUID = "uuid"
    private const val ATTR_FILE_PATH = "filepath"
    private const val ATTR_SRC_EXIT = "srcexist"
    private const val ATTR_DOC_ATTACH_ID = "docattachid"
    private const val ATTR_ATTACH_ID = "attachid"
    private const val ATTR_IMG_SRC = "imagesrc"
    private const val ATTR_RECORD_LRC_SPEECH = "lrcspeech"
    private const val ATTR_RECORD_ASR_ATTACH_ID = "asrattachid"
    private const val ATTR_PLACEHOLDER_SRC = "placeholdersrc"
    private const val ATTR_VIDEO_SRC_NAME = "videosrc"
    private const val ATTR_RECORD_ID_NAME = "recordid"
    private const val ATTR_FILE_NAME = "filename"
    private const val ATTR_PAST_STATUS = "pastStatus"

    /**
     * Tag names of the elements treated as attachments. The schedule and contact cards get only
     * the shared src handling in both passes and have no tag-specific handler in this object.
     */
    private const val TAG_IMG_NAME = "img"
    private const val TAG_RECORD_NAME = "record"
    private const val TAG_VIDEO_NAME = "videocard"
    private const val TAG_FILE_NAME = "filecard"
    const val TAG_CONTACT_CARD_NAME = "contactcard"
    private const val TAG_PAINT_NAME = "paint"
    const val TAG_SCHEDULE_CARD_NAME = "schedulecard"

    private const val SRC_SPLIT_LENGTH = 3

    /**
     * Subfolder of the app cache directory; handlePastRecord searches <cache>/clipboard/<note>
     * first when looking for a recording's file suffix.
     */
    private const val CACHE_DIRECTORY = "clipboard"

    /**
     * Returns <cacheDir>/clipboard as a plain string; nothing here creates the folder.
     */
    private fun getCacheRootPath(): String {
        return MyApplication.appContext.cacheDir.toString() + "/" + CACHE_DIRECTORY
    }

    /**
     * Absolute path of the app files directory. Relative attachment paths from the HTML are joined
     * onto it by plain string concatenation, so they must start with '/' to form a valid path.
     */
    private fun getFileRootPath(): String {
        return MyApplication.appContext.filesDir.absolutePath
    }

    /**
     * Canonicalizes both the root and the candidate, which resolves '..' segments, and accepts the
     * candidate only if it lies strictly inside the root. The root itself fails because the
     * separator is appended before the prefix test. Any exception during canonicalization yields
     * false.
     */
    private fun isUnderFileRoot(filePath: String): Boolean {
        return runCatching {
            val root = File(getFileRootPath()).canonicalPath
            File(filePath).canonicalPath.startsWith(root + File.separator)
        }.getOrDefault(false)
    }

    /**
     * Accepts a src only if it is non-empty, begins with '/', resolves inside the files directory
     * and has exactly one folder level.
     */
    private fun checkAttachSrc(src: String): Boolean {
        if (src.isEmpty() || !src.startsWith("/")) {
            return false
        }
        // For example, "/../x.png" canonicalizes to the parent of the files directory and is
        // rejected here, before the part count is checked.
        if (!isUnderFileRoot(getFileRootPath() + src)) {
            return false
        }

        /**
         * E.g.: In the src="/32c7aee3916ef536a11281b53daa0b8d/image1.png", we need to
         * check the format is correct.
         */
        val split = src.split("/")
        // For example, "/abc/image1.png" splits into ["", "abc", "image1.png"] and passes, while
        // "/abc/sub/x.png" gives four parts and fails.
        return split.size == SRC_SPLIT_LENGTH
    }

    /**
     * A placeholder src must pass the same checks as an attachment src and also end with
     * _placeholder.png, so "/abc/id_placeholder.png" passes and "/abc/id.png" does not.
     */
    private fun checkImgHolderSrc(holderSrc: String): Boolean {
        return if (holderSrc.isNotEmpty() && checkAttachSrc(holderSrc)) {
            holderSrc.endsWith("_placeholder.png")
        } else {
            false
        }
    }

    /**
     * Exact, case-sensitive match against the seven tag constants. Jsoup's HTML parser lower-cases
     * tag names, so the lower-case constants match tags written in any case.
     */
    private fun checkSupportTagName(tagName: String): Boolean {
        return TAG_IMG_NAME == tagName ||
            TAG_RECORD_NAME == tagName ||
            TAG_VIDEO_NAME == tagName ||
            TAG_FILE_NAME == tagName ||
            TAG_PAINT_NAME == tagName ||
            TAG_SCHEDULE_CARD_NAME == tagName ||
            TAG_CONTACT_CARD_NAME == tagName
    }

    /**
     * Returns the text from the last '.' to the end, dot included, or an empty string. "rec.mp3"
     * gives ".mp3". ".png" gives "" because the dot is at index 0. "name." gives "" because
     * nothing follows the dot, and "name" gives "".
     */
    private fun getSuffixFromFileUrl(fileUrl: String): String {
        if (fileUrl.isEmpty()) {
            return ""
        }

        val suffixIndex = fileUrl.lastIndexOf('.')
        if (suffixIndex == -1 || suffixIndex == 0 || suffixIndex >= (fileUrl.length - 1)) {
            return ""
        }

        return fileUrl.substring(suffixIndex)
    }

    /**
     * Finds a recording's extension, first from the filename attribute and otherwise from the
     * first file in fileDir whose name starts with recordId. It returns an empty string when
     * neither source yields one, including when fileDir is missing or empty. The order of
     * listFiles is unspecified, so when several files match, which one is chosen is not fixed.
     */
    private fun getRecordFileSuffix(element: Element, fileDir: String, recordId: String): String {
        /**
         * Read the suffix from the file name attribute first.
         */
        val filename = element.attr(ATTR_FILE_NAME)
        var recordFileSuffix = if (filename.isNotEmpty()) getSuffixFromFileUrl(filename) else ""

        if (recordFileSuffix.isNotEmpty()) {
            return recordFileSuffix
        }

        /**
         * Suffix is empty, then we should read from atta file folder.
         */
        val fileRoot = File(fileDir)
        if (!fileRoot.exists()) {
            return recordFileSuffix
        }

        val list = fileRoot.listFiles()
        if (list.isNullOrEmpty()) {
            return recordFileSuffix
        }

        // The loop stops at the first prefix match even if that file has no extension, in which
        // case the result stays empty.
        for (file in list) {
            if (file.name.startsWith(recordId)) {
                recordFileSuffix = getSuffixFromFileUrl(file.name)
                break
            }
        }

        return recordFileSuffix
    }

    /**
     * Handle clipBoard document attach file.
     */
    private fun handleClipBoardDocument(element: Element, attachList: MutableList<String>) {
        // Adds the absolute path named by a file card's filepath attribute. The attribute may hold
        // either an absolute path already beginning with the files directory or a path relative to
        // it. Both forms become a full path, which is dropped unless it resolves inside the root.
        val name = element.tagName()
        if (TAG_FILE_NAME != name) {
            return
        }

        val oldFilePath = element.attr(ATTR_FILE_PATH)
        if (oldFilePath.isNotEmpty()) {
            val fullPath = if (oldFilePath.startsWith(getFileRootPath())) {
                oldFilePath
            } else {
                getFileRootPath() + oldFilePath
            }
            if (isUnderFileRoot(fullPath)) {
                attachList.add(fullPath)
            }
        }
    }

    /**
     * For an img element with a valid placeholder src, adds that placeholder file's absolute path
     * next to the main src file the caller already added.
     */
    private fun handleClipBoardImg(element: Element, attachList: MutableList<String>) {
        val name = element.tagName()
        val srcHolder = element.attr(ATTR_PLACEHOLDER_SRC)

        if (TAG_IMG_NAME == name && checkImgHolderSrc(srcHolder)) {
            attachList.add(getFileRootPath() + srcHolder)
        }
    }

    /**
     * For a paint element whose paintsrc resolves inside the files directory, adds the paint file.
     * Where they exist on disk, it then adds the companion files in the source note's folder: the
     * file named by paintid, the textid JSON, the mixtureid file and the skin background.
     * orgNoteId comes from the first valid src the caller saw, so every companion is looked up in
     * that one folder.
     */
    private fun handleClipBoardPaint(element: Element, orgNoteId: String, attachList: MutableList<String>) {
        val name = element.tagName()
        val path = element.attr(ATTR_PAINT_SRC)

        if (TAG_PAINT_NAME != name || path.isEmpty() || !isUnderFileRoot(getFileRootPath() + path)) {
            return
        }

        attachList.add(getFileRootPath() + path)

        val paintId = element.attr(ATTR_PAINT_ID)
        var sigPath = getFileRootPath() + "/" + orgNoteId + "/" + paintId
        var sigFile = File(sigPath)
        if (sigFile.exists() && isUnderFileRoot(sigPath)) {
            attachList.add(sigFile.absolutePath)
        }

        val textId = element.attr(ATTR_PAINT_TEXT_ID)
        sigPath = getFileRootPath() + "/" + orgNoteId + "/" + textId + ".json"
        sigFile = File(sigPath)
        if (sigFile.exists() && isUnderFileRoot(sigPath)) {
            attachList.add(sigFile.absolutePath)
        }

        val mixtureId = element.attr(ATTR_PAINT_MIXTURE_ID)
        sigPath = getFileRootPath() + "/" + orgNoteId + "/" + mixtureId
        sigFile = File(sigPath)
        if (mixtureId.isNotEmpty() && sigFile.exists() && isUnderFileRoot(sigPath)) {
            attachList.add(sigFile.absolutePath)
        }

        /**
         * Should copy the skin bg file.
         */
        val skinBgPath = element.attr(ATTR_PAINT_SKIN_BG_PATH)
        // skinbgpath is relative to the files directory and is appended directly, without an extra
        // separator.
        if (skinBgPath.isNotEmpty()) {
            var skinBgFileName = getFileRootPath() + skinBgPath
            if (FileUtil.isFileExist(skinBgFileName) && isUnderFileRoot(skinBgFileName)) {
                attachList.add(skinBgFileName)
            }
        }
    }

    /**
     * For a record element with a recordid, adds the audio file <root>/<note>/<recordId><suffix>,
     * where the suffix comes from getRecordFileSuffix on the note folder. When hascalllogs is
     * true, it also adds either the ASR JSON named by asrattachid or, if that id is absent, the
     * file at the lrcspeech relative path.
     */
    private fun handleClipBoardRecord(element: Element, orgNoteId: String, attachList: MutableList<String>) {
        val name = element.tagName()
        val recordId = element.attr("recordid")

        if (TAG_RECORD_NAME == name && recordId.isNotEmpty()) {
            val recordId = element.attr(ATTR_RECORD_ID_NAME)

            val fileDir = "${getFileRootPath()}/${orgNoteId}/"
            val recordFileSuffix = getRecordFileSuffix(element, fileDir, recordId)

            val recordPath = "${getFileRootPath()}/${orgNoteId}/${recordId}${recordFileSuffix}"
            if (!isUnderFileRoot(recordPath)) {
                return
            }
            attachList.add(recordPath)

            val hasCallLog = element.attr(ATTR_HAS_CALL_LOG)
            // String.toBoolean is true only for "true" in any letter case, so every other value
            // skips the transcript files.
            if (hasCallLog.isNotEmpty() && hasCallLog.toBoolean()) {
                val asrAttachId = element.attr(ATTR_RECORD_ASR_ATTACH_ID)
                if (asrAttachId.isNotEmpty()) {
                    val asrPath = "${getFileRootPath()}/${orgNoteId}/${asrAttachId}.json"
                    if (isUnderFileRoot(asrPath)) {
                        attachList.add(asrPath)
                    }
                } else {
                    /**
                     * Handle lrc speech field.
                     */
                    val lrcSpeech = element.attr(ATTR_RECORD_LRC_SPEECH)
                    if (lrcSpeech.isNotEmpty() && isUnderFileRoot("${getFileRootPath()}${lrcSpeech}")) {
                        attachList.add("${getFileRootPath()}${lrcSpeech}")
                    }
                }
            }
        }
    }

    /**
     * Adds the file at the videosrc relative path if it resolves inside the files directory. The
     * caller has already added the file named by src.
     */
    private fun handleClipBoardVideo(element: Element, attachList: MutableList<String>) {
        val name = element.tagName()
        val path = element.attr(ATTR_VIDEO_SRC_NAME)
        if (TAG_VIDEO_NAME != name || path.isEmpty() || !isUnderFileRoot(getFileRootPath() + path)) {
            return
        }

        attachList.add(getFileRootPath() + path)
    }

    /**
     * Returns absolute paths of the files referenced by supported elements in the HTML. Each
     * element needs a valid src (imagesrc for paint): that file is added first, and then the
     * tag-specific handler adds companion files. Elements with a missing or malformed src are
     * skipped entirely. Entries are not de-duplicated, so two elements referencing one file add it
     * twice.
     */
    fun getHtmlClipBoardAttachList(htmlText: String): List<String> {
        val attachList = mutableListOf<String>()
        if (htmlText.isEmpty()) {
            return attachList
        }

        /**
         * Parser htmlText.
         */
        val document = Jsoup.parse(htmlText)
        val body = document.body()
        // allElements walks the body depth-first, including the body itself and nested elements,
        // so supported tags at any depth are collected in document order.
        val allElements = body.allElements
        val contentChildList = mutableListOf<Element>()
        for (element in allElements) {
            val tagName = element.tagName()
            if (checkSupportTagName(tagName)) {
                contentChildList.add(element)
            }
        }

        /**
         * Satisfy do nothing condition.
         */
        if (contentChildList.isEmpty()) {
            return attachList
        }

        // The source note id is fixed by the first element whose src passes validation; for
        // "/abc/x.png", parts[1] is "abc". Later elements keep using this id for companion lookups
        // even if their own src names another folder.
        var orgNoteId = ""
        for (element in contentChildList) {
            val tagName = element.tagName()
            var src = element.attr(ATTR_SRC)

            if (TAG_PAINT_NAME == tagName) {
                src = element.attr(ATTR_IMG_SRC)
            }

            // Check whether it conforms to the path format.
            if (src.isEmpty() || !checkAttachSrc(src)) {
                continue
            }
            val parts = src.split("/")
            if (orgNoteId.isEmpty() && parts.size > 1) {
                orgNoteId = parts[1]
            }

            /**
             * For src get real file path and add to attachment list.
             */
            attachList.add(getFileRootPath() + src)

            when (tagName) {
                TAG_RECORD_NAME -> {
                    handleClipBoardRecord(element, orgNoteId, attachList)
                }

                TAG_FILE_NAME -> {
                    handleClipBoardDocument(element, attachList)
                }

                TAG_IMG_NAME -> {
                    handleClipBoardImg(element, attachList)
                }

                TAG_PAINT_NAME -> {
                    handleClipBoardPaint(element, orgNoteId, attachList)
                }

                TAG_VIDEO_NAME -> {
                    handleClipBoardVideo(element, attachList)
                }

                else -> {
                    // Do nothing.
                }
            }
        }

        return attachList
    }

    /**
     * Replaces each valid relative src with a content URI from NoteFileProvider for the matching
     * file under the files directory, then returns only the body's inner HTML. The attribute
     * search covers the whole document, head included. If no element has a src attribute, the
     * input string is returned as it is, without being re-serialized.
     */
    fun getHtmlClipBoardExtraHtml(htmlText: String): String {
        /**
         * Parser htmlText.
         */
        val document = Jsoup.parse(htmlText)

        // Collect the elements by attribute.
        Validate.notEmpty("src")
        val elements = Collector.collect(Evaluator.Attribute("src"), document)
        if (elements.isEmpty()) {
            // If elements is empty, should Not Do Other thing, so return directly.
            return htmlText
        }

        for (e in elements) {
            val attrSrc = e.attr(ATTR_SRC)
            // Empty or invalid src values are left unchanged in the output.
            if (attrSrc.isNotEmpty() && checkAttachSrc(attrSrc)) {
                e.attr(ATTR_SRC, NoteFileProvider.getFileUri(MyApplication.appContext, getFileRootPath() + attrSrc).toString())
            }
        }

        return document.body().html()
    }

    /**
     * For an img with a valid placeholder, records a copy of the placeholder to
     * /<richNoteId>/<attachId>_placeholder.png and points the attribute at the new path. attachId
     * is the same id the caller used for the thumbnail name. srcexist is set to "false" only when
     * the attribute is already present.
     */
    private fun handlePastImg(
        element: Element,
        richNoteId: String,
        attachId: String,
        attachList: MutableList<PasteAttachInfo>
    ) {
        val name = element.tagName()
        val srcHolder = element.attr(ATTR_PLACEHOLDER_SRC)

        if (TAG_IMG_NAME == name && checkImgHolderSrc(srcHolder)) {
            val newHolderSrc = "/$richNoteId/$attachId${"_placeholder.png"}"
            val attrHolderSrc = element.attr(ATTR_PLACEHOLDER_SRC)
            attachList.add(
                PasteAttachInfo(
                    attrHolderSrc,
                    newHolderSrc
                )
            )
            element.attr(ATTR_PLACEHOLDER_SRC, newHolderSrc)

            /**
             * Should clear src Exist tag.
             */
            val attrSrcExist = element.attr(ATTR_SRC_EXIT)
            if (attrSrcExist.isNotEmpty()) {
                element.attr(ATTR_SRC_EXIT, "false")
            }
        }
    }

    /**
     * For a file card, strips the files-directory prefix from filepath to get a relative path and
     * records a copy to /<richNoteId>/<newId><suffix>. It writes the new id to docattachid and the
     * new absolute path back to filepath. With root R, "R/abc/doc.pdf" becomes "/abc/doc.pdf" and
     * maps to "/<richNoteId>/<uuid>.pdf". An empty or out-of-root path leaves the element
     * unchanged.
     */
    private fun handlePastDocument(element: Element, richNoteId: String, attachList: MutableList<PasteAttachInfo>) {
        val name = element.tagName()
        if (TAG_FILE_NAME != name) {
            return
        }

        val attachId = UUID.randomUUID().toString()
        val oldFilePath = element.attr(ATTR_FILE_PATH)
        // replace removes every occurrence of the root string, not only a leading one.
        val path = oldFilePath.replace(getFileRootPath(), "")
        if (path.isNotEmpty() && isUnderFileRoot(getFileRootPath() + path)) {
            val suffix = getSuffixFromFileUrl(path)
            val newFilePath = StringBuilder()
                .append("/")
                .append(richNoteId)
                .append("/")
                .append(attachId)
                .append(suffix)
                .toString()
            attachList.add(PasteAttachInfo(path, newFilePath))
            element.attr(ATTR_DOC_ATTACH_ID, attachId)
            element.attr(ATTR_FILE_PATH, getFileRootPath() + newFilePath)
        }
    }

    /**
     * For a video card with an in-root videosrc, records a copy to a fresh UUID name that keeps
     * the extension, and stores that id in videoattachid. timeStamp is replaced with the current
     * epoch milliseconds and addtonotetime with the same moment formatted by DateFormatUtils.
     */
    private fun handlePastVideo(element: Element, richNoteId: String, attachList: MutableList<PasteAttachInfo>) {
        val name = element.tagName()
        if (TAG_VIDEO_NAME != name) {
            return
        }

        val attachId = UUID.randomUUID().toString()
        val path = element.attr(ATTR_VIDEO_SRC_NAME)
        if (path.isNotEmpty() && isUnderFileRoot(getFileRootPath() + path)) {
            val suffix = getSuffixFromFileUrl(path)
            val newPath = StringBuilder()
                .append("/")
                .append(richNoteId)
                .append("/")
                .append(attachId)
                .append(suffix)
                .toString()
            attachList.add(PasteAttachInfo(path, newPath))
            element.attr(ATTR_VIDEO_ATTACH_ID, attachId)
            element.attr(ATTR_VIDEO_SRC_NAME, newPath)
            /**
             * Modify the time of the video .
             */
            val date = System.currentTimeMillis()
            element.attr(ATTR_VIDEO_TIME_STAMP, date.toString() + "")
            element.attr(
                ATTR_VIDEO_ADD_NOTE_TIME, DateFormatUtils
                    .formatDateTime(MyApplication.appContext, date, true)
            )
        }
    }

    /**
     * For a record element, looks for the audio suffix first in the cache clipboard folder for the
     * source note, then in the files-directory folder. It records a copy to a fresh UUID name and
     * writes that id into recordid. With hascalllogs true, an existing ASR JSON gets a new id that
     * is stored in asrattachid and set as noteId and asrId on its copy entry. Without asrattachid,
     * the lrcspeech file is copied as the new ASR JSON, and the element gets asrattachid and
     * isasraudio in place of lrcspeech.
     */
    private fun handlePastRecord(
        element: Element,
        orgNoteId: String,
        richNoteId: String,
        attachList: MutableList<PasteAttachInfo>
    ) {
        val name = element.tagName()
        if (TAG_RECORD_NAME != name || element.attr(ATTR_RECORD_ID_NAME).isEmpty()) {
            return
        }

        val attachId = UUID.randomUUID().toString()
        val recordId = element.attr(ATTR_RECORD_ID_NAME)
        val atsDirPath = getCacheRootPath() + "/" + orgNoteId + "/"

        var suffixStr: String
        var recordFileSuffix = getRecordFileSuffix(element, atsDirPath, recordId)
        if (recordFileSuffix.isEmpty()) {
            // Read it again from the file root path.
            val atsDirPath = getFileRootPath() + "/" + orgNoteId + "/"
            recordFileSuffix = getRecordFileSuffix(element, atsDirPath, recordId)
        }

        /**
         * Should handle lrc speech attribute, return wav suffix.
         */
        val asrAttachId = element.attr(ATTR_RECORD_ASR_ATTACH_ID)
        val lrcSpeech = element.attr(ATTR_RECORD_LRC_SPEECH)
        // When only lrcspeech is present, the copy gets a .wav extension while the source path
        // below keeps the suffix found on disk. For example, "/abc/rec1.mp3" with lrcspeech and no
        // asrattachid maps to "/<richNoteId>/<uuid>.wav".
        suffixStr = if (asrAttachId.isEmpty() && lrcSpeech.isNotEmpty()) {
            ".wav"
        } else {
            recordFileSuffix
        }

        val oldPath = "/" + orgNoteId + "/" + recordId + recordFileSuffix
        // A source path outside the root leaves the element untouched and records nothing for this
        // recording.
        if (!isUnderFileRoot(getFileRootPath() + oldPath)) {
            return
        }
        val newPath = "/" + richNoteId + "/" + attachId + suffixStr

        attachList.add(PasteAttachInfo(oldPath, newPath))
        element.attr(ATTR_RECORD_ID_NAME, attachId)

        val hasCallLog = element.attr(ATTR_HAS_CALL_LOG)
        if (hasCallLog.isNotEmpty() && hasCallLog.toBoolean()) {
            if (asrAttachId.isNotEmpty()) {
                // Returning here keeps the audio entry and the new recordid already applied, but
                // records no transcript copy.
                if (!isUnderFileRoot(getFileRootPath() + "/" + orgNoteId + "/" + asrAttachId + ".json")) {
                    return
                }
                val asrAttachId2 = UUID.randomUUID().toString()
                attachList.add(
                    PasteAttachInfo(
                        "/" + orgNoteId + "/" + asrAttachId + ".json",
                        "/" + richNoteId + "/" + asrAttachId2 + ".json"
                    ).apply {
                        this.noteId = richNoteId
                        this.asrId = asrAttachId2
                    }
                )
                element.attr(ATTR_RECORD_ASR_ATTACH_ID, asrAttachId2)
            } else {
                /**
                 * Handle lrc data for paste asr: the lrc speech file becomes a new asr json file, the lrc attribute
                 * is removed and the new asr id is added to the element.
                 */
                if (lrcSpeech.isNotEmpty() && isUnderFileRoot(getFileRootPath() + lrcSpeech)) {
                    val asrAttachId2 = UUID.randomUUID().toString()
                    val newLrcPath = "/" + richNoteId + "/" + asrAttachId2 + ".json"
                    attachList.add(PasteAttachInfo(lrcSpeech, newLrcPath))
                    element.removeAttr(ATTR_RECORD_LRC_SPEECH)
                    element.attr(ATTR_RECORD_ASR_ATTACH_ID, asrAttachId2)
                    element.attr(ATTR_RECORD_ARC_AUDIO, "true")
                }
            }
        }
    }

    /**
     * For a paint element with an in-root paintsrc, sets a new uuid and paint id and renames
     * paintsrc to /<richNoteId>/<newPaintId><suffix>. It records copies of the companions that
     * exist in the source note folder: the paintid file (mapped to the bare new paint id), the
     * mixture file, the text JSON and the skin background. The ids of missing companions are kept
     * as they were, except the skin background attributes, which are cleared when no file can be
     * found.
     */
    private fun handlePastPaint(
        element: Element,
        orgNoteId: String,
        richNoteId: String,
        attachList: MutableList<PasteAttachInfo>
    ) {
        val name = element.tagName()
        val path = element.attr(ATTR_PAINT_SRC)
        if (TAG_PAINT_NAME != name || path.isEmpty() || !isUnderFileRoot(getFileRootPath() + path)) {
            return
        }

        element.attr(ATTR_UUID, UUID.randomUUID().toString())

        val oriPaintId = element.attr(ATTR_PAINT_ID)
        val newPaintId = UUID.randomUUID().toString()
        val newPaintFileName = "/$richNoteId/$newPaintId${getSuffixFromFileUrl(path)}"

        attachList.add(
            PasteAttachInfo(
                path,
                newPaintFileName
            )
        )
        element.attr(ATTR_PAINT_ID, newPaintId)
        element.attr(ATTR_PAINT_SRC, newPaintFileName)

        /**
         * Should copy the paint png file.
         */
        val orgSigFileName = StringBuilder()
            .append(getFileRootPath())
            .append("/")
            .append(orgNoteId)
            .append("/")
            .append(oriPaintId)
            .toString()
        val sigFile = File(orgSigFileName)
        // The companion copy is named with newPaintId and no extension, matching how
        // handleClipBoardPaint looks it up as <note>/<paintid>.
        if (sigFile.exists() && isUnderFileRoot(orgSigFileName)) {
            attachList.add(
                PasteAttachInfo(
                    "/$orgNoteId/$oriPaintId",
                    "/$richNoteId/${newPaintId}"
                )
            )
        }

        /**
         * Should copy the mixture file.
         */
        val mixtureId = element.attr(ATTR_PAINT_MIXTURE_ID)
        val mixtureOrgSigFileName = getFileRootPath() + "/" + orgNoteId + "/" + mixtureId
        val mixtureOrgSigFile = File(mixtureOrgSigFileName)
        if (mixtureId.isNotEmpty() && mixtureOrgSigFile.exists() && isUnderFileRoot(mixtureOrgSigFileName)) {
            val newMixtureId = UUID.randomUUID().toString()
            attachList.add(
                PasteAttachInfo(
                    "/$orgNoteId/$mixtureId",
                    "/$richNoteId/${newMixtureId}"
                )
            )
            element.attr(ATTR_PAINT_MIXTURE_ID, newMixtureId)
        }

        /**
         * Should copy the text file.
         */
        val oriTextId = element.attr(ATTR_PAINT_TEXT_ID)
        val oriTextSigFileName = StringBuilder()
            .append(getFileRootPath())
            .append("/")
            .append(orgNoteId)
            .append("/")
            .append(oriTextId)
            .append(".json")
            .toString()
        element.attr(ATTR_PAINT_TEXT_EXTRA, element.attr(ATTR_PAINT_TEXT_EXTRA))
        val oriTextSigFile = File(oriTextSigFileName)
        // A new text id is generated on every call but written to the element only when the source
        // JSON exists.
        val newTextId = UUID.randomUUID().toString()
        if (oriTextSigFile.exists() && isUnderFileRoot(oriTextSigFileName)) {
            attachList.add(
                PasteAttachInfo(
                    "/$orgNoteId/$oriTextId.json",
                    "/$richNoteId/${newTextId}.json"
                )
            )
            element.attr(ATTR_PAINT_TEXT_ID, newTextId)
        } else {
            NoteLoggers.untitledLogger.debug(TAG, "handlePastPaint textFile is not exists ${oriTextSigFile.absolutePath}")
        }

        /**
         * Should copy the skin bg file.
         */
        val skinBgAttachId = element.attr(ATTR_PAINT_SKIN_BG_ATTACH_ID)
        var skinBgPath = element.attr(ATTR_PAINT_SKIN_BG_PATH)
        // Skin background handling runs only when both skinbgattachid and skinbgpath are
        // non-empty.
        if (skinBgAttachId.isNotEmpty()) {
            if (skinBgPath.isNotEmpty()) {
                var skinBgFileName = getFileRootPath() + skinBgPath
                // When the stored path names no file, findFirstPngFileWithTimestamp is asked for
                // another absolute path. If it returns one, that path and its root-relative form
                // replace the stored values for the existence check and as the copy source.
                if (!FileUtil.isFileExist(skinBgFileName)) {
                    val realFileName = findFirstPngFileWithTimestamp(skinBgFileName)
                    if (realFileName != null) {
                        /**
                         * Use the found file and its path relative to the file root folder.
                         */
                        skinBgPath = realFileName.removePrefix(getFileRootPath())
                        skinBgFileName = realFileName
                    }
                }
                if (FileUtil.isFileExist(skinBgFileName) && isUnderFileRoot(skinBgFileName)) {
                    val newSkinBgAttachId = UUID.randomUUID().toString()
                    element.attr(ATTR_PAINT_SKIN_BG_ATTACH_ID, newSkinBgAttachId)
                    element.attr(ATTR_PAINT_SKIN_BG_PATH, "/$richNoteId/${newSkinBgAttachId}_with_skin.png")
                    attachList.add(
                        PasteAttachInfo(
                            "${skinBgPath}",
                            "/$richNoteId/${newSkinBgAttachId}_with_skin.png"
                        )
                    )
                } else {
                    element.attr(ATTR_PAINT_SKIN_BG_ATTACH_ID, "")
                    element.attr(ATTR_PAINT_SKIN_BG_PATH, "")
                }
            }
        }
    }

    /**
     * Rewrites pasted note HTML so that each accepted attachment element points at new files under
     * richNoteId. It returns the body HTML with one PastNodeInfo per accepted element, listing
     * that element's old-to-new relative path pairs. Pretty printing is off, so serialization adds
     * no indentation or line breaks. Null or empty input, or HTML with no supported tags, returns
     * the original text with an empty list.
     */
    fun handlePastHtml(htmlText: String?, richNoteId: String?, maxCount: Int, selectionInTable: Boolean): PasteHtmlInfo {
        val dataInfoList = mutableListOf<PastNodeInfo>()
        val resultHtmlInfo = PasteHtmlInfo(htmlText, dataInfoList)
        if (htmlText.isNullOrEmpty() || richNoteId.isNullOrEmpty()) {
            return resultHtmlInfo
        }

        /**
         * Parser htmlText.
         */
        val document = Jsoup.parse(htmlText)
        document.outputSettings(
            Document.OutputSettings().apply {
                prettyPrint(false)
            }
        )

        /**
         * When paste to a new note, should copy all attachment files.
         */
        val body = document.body()
        val allElements = body.allElements
        // Get avaliable child List.
        val contentChildList = mutableListOf<Element>()
        for (element in allElements) {
            if (checkSupportTagName(element.tagName())) {
                contentChildList.add(element)
            }
        }

        /**
         * Satisfy do nothing condition.
         */
        if (contentChildList.isEmpty()) {
            return resultHtmlInfo
        }

        var ignoreLimit = false
        var orgNoteId = ""
        var pasteCount = 0
        var limitPast = false
        /**
         * When the selection is in a table, attachments are ignored and removed.
         */
        if (selectionInTable) {
            resultHtmlInfo.ignoreAttach = true
            ignoreLimit = true
        }
        for (element in contentChildList) {
            /**
             * Need limit paste the max count of attachment.
             */
            if (ignoreLimit || maxCount <= 0 || pasteCount == maxCount) {
                element.remove()

                if (pasteCount == maxCount) {
                    limitPast = true
                }

                // Jump directly to the subsequent process.
                continue
            }

            val tagName = element.tagName()
            var src = element.attr(ATTR_SRC)

            if (TAG_PAINT_NAME == tagName) {
                src = element.attr(ATTR_IMG_SRC)
            }

            // Check whether it conforms to the path format.
            if (src.isEmpty() || !checkAttachSrc(src)) {
                // Elements with a missing or malformed src stay in the HTML unchanged, do not
                // count toward maxCount and get no PastNodeInfo.
                continue
            }

            pasteCount += 1
            // As in getHtmlClipBoardAttachList, the first valid src fixes the source note id for
            // the companion lookups of all later elements.
            val parts = src.split("/")
            if (orgNoteId.isEmpty() && parts.size > 1) {
                orgNoteId = parts[1]
            }

            /**
             * For src path attribute, we should set thumbnail image.
             */
            val attachId = "${UUID.randomUUID()}"
            val newSrc = "/$richNoteId/$attachId${"_thumb.png"}"
            val attachList = mutableListOf<PasteAttachInfo>()
            attachList.add(PasteAttachInfo(src, newSrc))
            if (TAG_PAINT_NAME == tagName) {
                element.attr(ATTR_IMG_SRC, newSrc)
            } else {
                element.attr(ATTR_SRC, newSrc)
            }

            element.attr(ATTR_PAST_STATUS, "0")

            element.attr(ATTR_ATTACH_ID, attachId)

            /**
             * Should Handle Element Config.
             */
            when (tagName) {
                TAG_IMG_NAME -> {
                    handlePastImg(element, richNoteId, attachId, attachList)
                }

                TAG_FILE_NAME -> {
                    handlePastDocument(element, richNoteId, attachList)
                }

                TAG_PAINT_NAME -> {
                    handlePastPaint(element, orgNoteId, richNoteId, attachList)
                }

                TAG_VIDEO_NAME -> {
                    handlePastVideo(element, richNoteId, attachList)
                }

                TAG_RECORD_NAME -> {
                    handlePastRecord(element, orgNoteId, richNoteId, attachList)
                }

                else -> {
                    // Do nothing.
                }
            }

            dataInfoList.add(PastNodeInfo(tagName, attachId, attachList))
        }

        // Only the body's inner HTML is serialized, so head content and the body tag itself are
        // left out. limitPast reports whether the count limit was reached.
        resultHtmlInfo.htmlText = document.body().html()
        resultHtmlInfo.limitPast = limitPast

        return resultHtmlInfo
    }
}
