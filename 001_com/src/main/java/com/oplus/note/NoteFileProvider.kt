package com.oplus.note

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import androidx.core.content.FileProvider
import com.nearme.note.activity.richedit.entity.getPageResults
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentShareHelper
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteTitleContentHelper
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.toRichData
import com.nearme.note.util.FilenameUtils
import com.nearme.note.util.filesDirAbsolutePath
import com.ixlalor.note.R
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.export.ExportInfo
import com.oplus.note.export.doc.DocExportAgent
import com.oplus.note.export.doc.DocUtils
import com.oplus.note.export.doc.ExportDocData
import com.oplus.note.export.doc.ExportNoteData
import com.oplus.note.export.doc.WVExtraNoteData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.File
import java.io.FileNotFoundException

/**
 * 相比FileProvider的修改：
 * 0. DataCursor：增加数据列
 * 1. 拖拽authority下的文件在打开或查询时导出最新的笔记文档
 * 2. 路径段带[SEG_PREFIX]的uri会被还原，并以最后一段作为显示名
 * @see DocUtils
 */
class NoteFileProvider : FileProvider() {

    /**
     * The doc directory, the export prefs mapping file names to note ids, and the exporter are
     * shared with DocUtils and NoteXmlParser.
     */
    companion object {
        const val TAG = "NoteFileProvider"
        const val DATA = "_data"

        const val SEG_PREFIX ="note_uid_name_"
        private const val FIELD_STRATEGY = "getLocalPathStrategy"
        private const val METHOD_GET_FILE_FOR_URI = "getFileForUri"

        @get:JvmName("getExportDocAgentLazy")
        private val exportDocAgent: DocExportAgent? by lazy {
            NoteXmlParser.docExporter
        }
        @JvmStatic
        fun getExportDocAgent() = exportDocAgent

        @JvmStatic
        fun createNoteUri(
            context: Context,
            note: RichNoteItem,
            useDoc: Boolean
        ): Uri {
            val uri = if (useDoc) {
                FileProvider.getUriForFile(
                    context,
                    getDragAndDropAuthority(),
                    DocUtils.getDocDir(context)
                )
            } else {
                val (title, content) = RichNoteTitleContentHelper.getTitleAndContent(
                    context, note.data, note.summaryData, note.paintData
                )
                // A table note with blank content falls back to the table title, because there is
                // no text to name the file from.
                val noTitleAndContent = note.isTableNote() && content.isBlank()
                val fileName = when {
                    note.isVoicesNote() || note.isFileCardNote() -> {
                        context.resources.getString(R.string.attachment_rich_note)
                    }
                    note.isPicturesNote() -> {
                        context.resources.getString(R.string.memo_picture)
                    }
                    note.isCoverNote() -> {
                        context.resources.getString(R.string.paint_note)
                    }
                    noTitleAndContent -> {
                        context.resources.getString(R.string.title_table)
                    }
                    else -> title
                }
                val authority = getDragAndDropAuthority()
                val id = note.noteId
                val docFileName: String = DocUtils.makeFileName(
                    fileName = fileName,
                    content = content,
                    docPath = DocUtils.getDocDir(context),
                    trackCount = true
                )
                // Maps the doc file name to the note id. exportNewestNoteDocFileIfNeed reads this
                // mapping when the uri is opened. commit() writes synchronously, so the entry
                // exists before the uri is handed out.
                with(DocUtils.getExportPrefs(context).edit()) {
                    putString("$docFileName.doc", id)
                    commit()
                }
                FileProvider.getUriForFile(
                    context,
                    authority,
                    File(DocUtils.getDocDir(context), "$docFileName.doc")
                )
            }
            return uri
        }

        /**
         * 拖拽分享使用的authority
         */
        @JvmStatic
        fun getDragAndDropAuthority() : String {
            return if (OplusBuildProxy.isVersionAtLeast34()) {
                "com.ixlalor.note.draganddrop"
            } else {
                "com.oplus.note.draganddrop"
            }
        }

        @JvmStatic
        fun getFileUri(context: Context, path: String): Uri {
            return FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", File(path))
        }

        /**
         * 将path的最后一段加上[SEG_PREFIX]前缀，再与fileName拼接后生成Uri
         */
        @JvmStatic
        fun getPrefixedFileUri(context: Context, path: String, fileName: String): Uri {
            // Prefixes only the last segment of path so that rebuildUri can later strip it. For
            // example, /a/b with x.jpg gives /a/note_uid_name_b/x.jpg. An empty path is used
            // unchanged.
            val prefixedPath = if (path.isNotEmpty()) {
                val file = File(path)
                val parent = file.parent.orEmpty()
                val name = "$SEG_PREFIX${file.name}"
                if (parent.isEmpty()) name else "$parent/$name"
            } else {
                path
            }
            return FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", File("$prefixedPath/$fileName"))
        }

    }

    /**
     * Returns the doc file only when the exporter reports 0 as the first value of its result. A
     * missing exporter, a null result or any other code gives null, so callers can treat null as
     * "nothing written".
     */
    private fun exportRichNoteDoc(
        ctx: Context,
        richNote: RichNoteWithAttachments,
        uri: Uri
    ): File? {
        val note = richNote.toRichData()
        // The target path comes from the uri, so a uri that cannot be mapped to a file stops the
        // export before any note data is built.
        val file = getFilePath(uri) ?: return null
        val docExporter = getExportDocAgent()
        //新建可编辑对象
        val editable: Editable = Editable.Factory.getInstance().newEditable(note.metadata.title.orEmpty())
        val wve = WVExtraNoteData(
            note.metadata.rawTitle,
            note.metadata.rawText,
            note.metadata.text,
            note.getPageResults()?.mapTo(ArrayList()) { it.url },
            ctx.filesDirAbsolutePath(),
            WVNoteViewEditFragmentShareHelper.getCaptureDataForNonRender(note.speechLogInfo),
            WVNoteViewEditFragmentShareHelper.combinedCardToText(note.speechLogInfo)
        )
        val noteData = ExportNoteData(
            editable,
            note.metadata.localId,
            note.metadata.updateTime,
            null,
            wve)
        // The rich note's title, text and page urls are rendered into the path that openFile and
        // query later serve.
        val result: Pair<Int, *>? = docExporter?.export(
            ExportDocData(noteData, file.absolutePath, isChanged = true),
            ExportInfo(), null)
        // The file is returned only when the exporter's result code is 0.
        return if (null != result && result.first.toInt() == 0) {
            File(file.absolutePath)
        } else null
    }

    /**
     * 将绘图笔记导出为doc文件
     */
    private fun exportPaintNoteDoc(
        ctx: Context,
        richNote: PaintNoteWithAttachments,
        uri: Uri
    ): File? {
        val paintNote = richNote.paintNote
        val file = getFilePath(uri) ?: return null
        val docExporter = getExportDocAgent()
        //构造完整的html、文本格式图片
        val rawText = buildPaintNoteRawTextHtml(richNote)
        val captureData = buildPaintNoteCaptureData(richNote)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "exportPaintNoteDoc rawText length=${rawText.length}, captureData size=${captureData.size}"
        )
        //新建可编辑对象
        val editable: Editable = Editable.Factory.getInstance().newEditable(paintNote.title.orEmpty())
        // The h1 wrapper is added only for a non-empty title. Otherwise the exporter gets null.
        val wve = WVExtraNoteData(
            if (paintNote.title.isNullOrEmpty()) null else """<div class="h1">${paintNote.title}</div>""",
            rawText,
            paintNote.text,
            null,
            ctx.filesDirAbsolutePath(),
            captureData,
            emptyMap()
        )
        val noteData = ExportNoteData(
            editable,
            paintNote.id,
            paintNote.updateTime,
            null,
            wve)
        val result: Pair<Int, *>? = docExporter?.export(
            ExportDocData(noteData, file.absolutePath, isChanged = true),
            ExportInfo(), null)
        return if (null != result && result.first.toInt() == 0) {
            File(file.absolutePath)
        } else null
    }

    /**
     * 构造绘图笔记的rawText html。
     * 遍历笔记中的paints图层，优先取在attachments中存在的skinPicId，否则取picId。
     * 拼接为 <div><img src="图片id"/></div> 的富文本片段。
     * 没有附件时返回空字符串。
     */
    private fun buildPaintNoteRawTextHtml(richNote: PaintNoteWithAttachments): String {
        val content = richNote.content
        val attachments = richNote.attachments
        if (attachments.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "buildPaintNoteRawTextHtml: no attachments"
            )
            return ""
        }
        // A paint contributes at most one image. skinPicId is preferred, picId is the fallback,
        // and either id must exist among the attachments.
        val attachmentMap = attachments.associateBy { it.id }
        val sb = StringBuilder()
        sb.append("<div>")
        content.paintsList?.forEach { paint ->
            val imgId = when {
                !paint.skinPicId.isNullOrEmpty() && attachmentMap.containsKey(paint.skinPicId) -> {
                    paint.skinPicId
                }
                !paint.picId.isNullOrEmpty() && attachmentMap.containsKey(paint.picId) -> {
                    paint.picId
                }
                else -> null
            }
            if (imgId != null) {
                sb.append("<div class=\"media-attachment\">")
                sb.append("<img src=\"$imgId\"/>")
                sb.append("</div>")
            }
        }
        sb.append("</div>")
        return sb.toString()
    }

    /**
     * 构造绘图笔记的captureData Map。
     * 遍历paintsList，将每个paint的skinPicId/picId与attachments表匹配，
     * 以attachment的绝对路径作为value。
     * 没有对应attachment或文件不存在的图片ID不加入Map。
     */
    private fun buildPaintNoteCaptureData(richNote: PaintNoteWithAttachments): Map<String, String> {
        val content = richNote.content
        val attachments = richNote.attachments
        if (attachments.isNullOrEmpty()) {
            return emptyMap()
        }
        // Unlike the html, both skinPicId and picId are added when present. An id is added only if
        // its attachment file exists on disk.
        val attachmentMap = attachments.associateBy { it.id }
        val result = mutableMapOf<String, String>()
        content.paintsList?.forEach { paint ->
            val skinPicId = paint.skinPicId?.takeIf { it.isNotEmpty() }
            if (skinPicId != null) {
                val att = attachmentMap[skinPicId]
                if (att != null) {
                    val absPath = att.absolutePath()
                    if (File(absPath).exists()) {
                        result[skinPicId] = absPath
                    }
                }
            }
            val picId = paint.picId?.takeIf { it.isNotEmpty() }
            if (picId != null) {
                val att = attachmentMap[picId]
                if (att != null) {
                    val absPath = att.absolutePath()
                    if (File(absPath).exists()) {
                        result[picId] = absPath
                    }
                }
            }
        }
        return result
    }

    /**
     * First tries to map the uri onto files/note_to_doc. The part of the path from "note_to_doc"
     * on is appended to filesDir. For example, a path of /x/note_to_doc/a.doc becomes
     * <filesDir>/note_to_doc/a.doc. Other uris fall back to FileProvider's own path strategy.
     */
    private fun getFilePath(uri: Uri): File? {
        //检测路径，判断是否为导出文档的路径
        val file = context?.let {
            //判断路径中是否包含note_to_doc目录
            uri.path?.run {
                val haystack = "note_to_doc"
                if (contains(haystack)) {
                    val path =
                        "${it.filesDir.absolutePath}${File.separator}${drop(indexOf(haystack))}" //截取note_to_doc起的部分拼接在files目录后
                    val candidate = File(path)
                    // The canonical path check drops any candidate that resolves outside
                    // files/note_to_doc, such as one containing "..".
                    if (isInsideDir(File(it.filesDir, haystack), candidate)) candidate else null
                } else null
            }
        }
        if (null != file) return file
        // The strategy is reached by reflection. Any failure, such as a missing method or a uri
        // with no matching root, yields null rather than an exception.
        return try { //反射调用FileProvider内部策略的getFileForUri(Uri)
            val mStrategyField =
                NoteFileProvider::class.java.superclass.getDeclaredMethod(FIELD_STRATEGY).apply { isAccessible = true }
            val strategy = mStrategyField.invoke(this)
            val mMethodGetFileForUri =
                strategy.javaClass.getDeclaredMethod(METHOD_GET_FILE_FOR_URI, Uri::class.java).apply { isAccessible = true }
            mMethodGetFileForUri.invoke(strategy, uri) as? File //调用getFileForUri方法
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * The directory itself counts as inside. A plain prefix match is not enough: the separator
     * keeps a sibling such as note_to_doc2 from matching. Any IOException from canonicalization
     * yields false.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return runCatching {
            val basePath = baseDir.canonicalPath
            val filePath = file.canonicalPath
            filePath == basePath || filePath.startsWith(basePath + File.separator)
        }.getOrDefault(false)
    }

    /**
     * Rebuilds the real path from a prefixed uri. Segments before the first prefixed one are kept,
     * that segment loses its prefix, and every later segment is dropped. The last segment becomes
     * the display name. For example, a/note_uid_name_b/c.jpg gives a uri of a/b and a name of
     * c.jpg.
     */
    private fun rebuildUri(originUri: Uri): Pair<Uri, String> {
        var name: String
        val uriSegments = originUri.pathSegments
        val noteUid = uriSegments.find { it.contains(SEG_PREFIX) }
        if (!noteUid.isNullOrEmpty()) {
            name = uriSegments.last()
            val nameBuilder = StringBuilder()
            run forEach@{
                uriSegments.forEachIndexed { _, s ->
                    if (s.contains(SEG_PREFIX)) {
                        nameBuilder.append(s.removePrefix(SEG_PREFIX))
                        return@forEach
                    } else {
                        nameBuilder.append(s)
                        nameBuilder.append("/")
                    }
                }
            }
            val urlBuilder =
                "${originUri.scheme}://${originUri.authority}/$nameBuilder"
            return Uri.parse(urlBuilder) to name
        } else {
            // Without a prefixed segment the uri is unchanged. The name is derived from the uri
            // string, and "" is used if that fails.
            name = runCatching { FilenameUtils.getName(originUri.toString()) }.getOrNull().orEmpty()
            return originUri to name
        }
    }

    /**
     * Synchronized so that concurrent openFile and query calls do not export into the same doc
     * file at once.
     */
    @Synchronized
    fun exportNewestNoteDocFileIfNeed(
        uri: Uri
    ): File? {
        context?.let {
            //获取lastPathSegment，获取文件名在SP中保存的笔记ID
            val name = uri.pathSegments.last()
            val pref: SharedPreferences = DocUtils.getExportPrefs(it)
            val localId: String? = pref.getString(name, null)
            if (TextUtils.isEmpty(localId)) { //待导出笔记不存在，返回null
                NoteLoggers.untitledLogger.error(TAG, "$localId not exist")
                return null
            }
            // 数据库查找笔记并导出
            localId?.let { id ->
                RichNoteRepository.queryByLocalId(id)?.run {
                    return exportRichNoteDoc(it, this, uri)
                }
                PaintNoteRepository.queryWithAttachmentsById(id)?.run {
                    return exportPaintNoteDoc(it, this, uri)
                }
            }.run {
                NoteLoggers.untitledLogger.error(TAG, "$localId not exist in rich_notes and paint_notes")
                return null
            }
        }
        return null
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(originUri: Uri, mode: String): ParcelFileDescriptor? {
        var uri = originUri
        // Only uris on this authority carry prefixed segments that need rebuilding before the file
        // is resolved.
        if (originUri.authority == "com.ixlalor.note.fileprovider") {
            if (originUri.pathSegments.any { it.startsWith(SEG_PREFIX) }) {
                uri = rebuildUri(originUri).first
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "openFile"
            )
        }
        if (uri.authority == getDragAndDropAuthority()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "openFile"
            )
            // A drag-and-drop file is re-exported from the current note before it is opened. If
            // the export fails, the open returns null instead of serving a stale or absent file.
            exportNewestNoteDocFileIfNeed(uri) ?: return null
        }
        return super.openFile(uri, mode)
    }

    override fun query(
        originUri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor {
        var uri = originUri
        var dataName = ""
        if (originUri.authority == "com.ixlalor.note.fileprovider") {
            run forEach@{
                originUri.pathSegments.forEach {
                    if (it.startsWith(SEG_PREFIX)) {
                        uri = rebuildUri(originUri).first
                        // The display name taken from rebuildUri replaces FileProvider's name in
                        // the returned cursor.
                        dataName = rebuildUri(originUri).second
                        return@forEach
                    }
                }
            }
        }
        // Export happens only when size may be returned, so that the reported size matches the
        // freshly written doc.
        if (uri.authority == getDragAndDropAuthority() &&
            (projection == null || projection.contains(OpenableColumns.SIZE))
        ) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "query"
            )
            exportNewestNoteDocFileIfNeed(uri)
        }
        with(super.query(uri, projection, selection, selectionArgs, sortOrder)!!) {
            // An empty cursor, or one without size and name columns, is passed back unchanged.
            if (!moveToFirst()) return@query this
            //添加数据列
            val sizeIndex = getColumnIndex(
                OpenableColumns.SIZE
            )
            val nameIndex = getColumnIndex(
                OpenableColumns.DISPLAY_NAME
            )
            if (sizeIndex == -1 || nameIndex == -1) {
                return@query this
            }
            // The source cursor is closed after its first row is copied. The caller gets a new
            // two-column cursor instead.
            use {
                val size = getLong(sizeIndex)
                val name = getString(nameIndex)
                val matrixCursor = MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                    addRow(arrayOf(if (dataName.isEmpty()) name else dataName, size))
                }
                if (projection == null || !projection.contains(DATA)) {
                    return@query matrixCursor
                }
                // The _data column is added only when it was requested and the uri maps to a file.
                val file = getFilePath(uri) ?: return@query matrixCursor
                return DataCursor(matrixCursor, file.absolutePath)
            }
        }
    }
}
