/*
 * Handles what comes back from the server for skins, paragraph styles and fonts.
 * saveDownloadedFile streams a response body to disk and checks its MD5. It then hands a good file
 * to processDownloadedFile, which unzips it, copies fonts out when asked and calls
 * dispatchDownloadResult to store details and answer the caller's listener.
 * dealDownloadListResponse parses the summary list and passes each item to handleSummaryList,
 * which writes skin summaries and reconciles paragraph-style rows with the local database. The
 * font helpers locate a folder holding .ttf or .otf files by trying fixed paths, then direct
 * subfolders, then a search up to three levels deep.
 */
package com.oplus.note.downloader.core

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.core.content.res.c
import app.shared.core.repo.ParaStyleRepoHolder
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.nearme.note.util.FileUtil
import com.nearme.note.util.MyAppUtil
import com.oplus.cloud.utils.MD5Utils
import com.oplus.note.downloader.api.DoodleManager
import com.oplus.note.downloader.api.DoodleStyleHelper
import com.oplus.note.downloader.protocol.ProgressResponseBody
import com.oplus.note.downloader.protocol.ResponseObject
import com.oplus.note.downloader.protocol.SummaryListResp
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.note.repo.paragraph.core.ParaStyleParser
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinSummary
import com.oplus.note.utils.FontFileInfo
import com.oplus.note.utils.getUniqueFontFiles
import com.oplus.note.utils.ZipUtils
import okhttp3.Response
import okio.BufferedSource
import okio.buffer
import okio.sink
import java.io.File
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

/**
 * 下载响应辅助类 / Download response helper.
 */
object ResponseHelper {

    /**
     * 处理下载完成后的文件——分发到具体业务 / Process downloaded file and dispatch to specific business logic.
     */
    @SuppressLint("LongLogTag")
    fun processDownloadedFile(
        aid: String,
        condition: String,
        isSkin: Boolean,
        listenerWrapper: RequestCallback<*>,
        outFile: File,
        outDir: String,
        isParaStyle: Boolean,
        isFont: Boolean
    ) {
        // Anything thrown by unzip, font copying or dispatch is caught here, including a failed
        // listener cast or an exception from onSuccess. The real message is only logged; the
        // listener receives a generic exception.
        try {
            // Aids in naiCommonStyles unzip into the shared folder from DoodleManager rather than
            // outDir. outDir is then removed. When called from saveDownloadedFile, outDir is the
            // zip's own parent folder, so the archive goes with it.
            if (DoodleManager.naiCommonStyles.contains(aid)) {
                ZipUtils.unzip(outFile, DoodleManager.naiOppoDir)
                val fileNec = File(outDir)
                if (fileNec.exists()) {
                    fileNec.deleteRecursively()
                }
            } else {
                ZipUtils.unzip(outFile, outDir)
            }

            // condition is read as "<type>_<resolution>": "A_720P" yields "720P". A condition with
            // no underscore, or with more than one, falls back to "1080P".
            val split = condition.split("_")
            val resolution = if (split.size == 2) split[1] else "1080P"
            // deviceType is parsed separately and names the per-device subfolder that the skin and
            // font lookups descend into.
            val deviceType = DeviceUtil.parseDeviceType(condition)
            NoteLoggers.notesCloudLogger.log(
                Log.DEBUG,
                "ResponseHelper",
                "processDownloadedFile deviceType $deviceType"
            )

            // Fonts are copied into doodleDir/font/<aid>/ and the unzipped folder is deleted
            // before dispatch. The font branch of dispatch reads only that copied location.
            if (isFont) {
                copyFont(aid, outDir, deviceType)
                deleteDownloadedFolder(outDir)
            }

            dispatchDownloadResult(aid, resolution, deviceType, outDir, isSkin, listenerWrapper, isParaStyle, isFont)
        } catch (t: Throwable) {
            NoteLoggers.notesCloudLogger.error("ResponseHelper", "processDownloadedFile fail: ${t.message}")
            listenerWrapper.onFailure(java.lang.Exception("processDownloadedFile, onFail"))
        }
    }

    /**
     * 根据业务类型分发下载结果 / Dispatch download result according to business type.
     */
    @SuppressLint("LongLogTag")
    fun dispatchDownloadResult(
        aid: String,
        resolution: String,
        deviceType: String,
        outDir: String,
        isSkin: Boolean,
        listenerWrapper: RequestCallback<*>,
        isParaStyle: Boolean,
        isFont: Boolean
    ) {
        // All resolutions are cached in storage, but the callback fires only for the one matching
        // the requested resolution. A missing or unreadable skin.json leaves detailJson empty,
        // which skips the save, and the listener hears a failure instead of a skin.
        if (isSkin) {
            // Each resolution has its own folder. With outDir "/d", deviceType "T" and re "720P",
            // the path is "/d/T/720P/skin.json".
            for (re in DeviceUtil.getResolutionList()) {
                val appendableFormat =
                    "${outDir}${File.separator}${deviceType}${File.separator}${re}${File.separator}"
                val skinPath = appendableFormat + "skin.json"
                var skin: Skin? = null
                var detailJson = ""
                try {
                    val file = File(skinPath)
                    detailJson = file.readText()
                } catch (t: Throwable) {
                    NoteLoggers.notesCloudLogger.error("ZipFileUtils", "readFileToString fail: ${t.message}")
                }
                // This key uses the same screenType + "_" + resolution form that handleSummaryList
                // stores as a skin's condition, so the detail lands on the matching summary row.
                val type = deviceType + "_" + re
                if (detailJson.isNotEmpty()) {
                    c.skinRepo.saveSkinJsonDetail(aid, type, detailJson)
                }
                // If resolution is not in DeviceUtil's list, no pass matches and the listener is
                // never called.
                if (resolution == re) {
                    try {
                        // Gson returns null for empty input, so an unread skin.json reaches the
                        // failure branch below rather than throwing.
                        skin = Gson().fromJson(detailJson, Skin::class.java)
                    } catch (e: Exception) {
                        NoteLoggers.untitledLogger.error("SkinParser", "parser : ${e.message}")
                    }
                    // When reached through processDownloadedFile, a listener that is not a
                    // SkinListener throws here and is reported by that method's catch.
                    val listener = listenerWrapper as NoteDownloader.SkinListener
                    if (skin != null) listener.onSuccess(skin) else listener.onFailure(Exception("skin.json unreadable"))
                }
            }
        } else if (isParaStyle) {
            // The JSON built below does not depend on re, so every resolution pass writes the same
            // detail. Only the matching pass answers the listener.
            for (re in DeviceUtil.getResolutionList()) {
                // outDir is tested case-insensitively in this order, and the first keyword found
                // wins. A path containing both "fresh" and "bright" gets the fresh pair.
                val pair = when {
                    outDir.contains("nature", ignoreCase = true) ->
                        Pair("nai-nature", "nai/oppo/18/ELEYANG-Daily-Gel-Pen-Regular-20250912.hdb")

                    outDir.contains("elegant", ignoreCase = true) ->
                        Pair("nai-elegant", "nai/oppo/2/hmxs-20250911.hdb")

                    outDir.contains("fresh", ignoreCase = true) ->
                        Pair("nai-fresh", "nai/oppo/8/Galnolia-xingshu-20250911.hdb")

                    outDir.contains("zhouzheng", ignoreCase = true) ->
                        Pair("nai-zhouzheng", "nai/oppo/7/wdpljzk-20250915.hdb")

                    outDir.contains("bright", ignoreCase = true) ->
                        Pair("nai-bright", "nai/oppo/14/Galnolia-xingshu2-20250911.hdb")

                    else -> Pair("", "")
                }
                // With no keyword match the id is "" and naiPath is just "/doodle_style/".
                val naiStyleId = pair.first
                // The detail JSON is assembled by string template. naiPath joins "/doodle_style/"
                // with the chosen relative path, and naiConfPath is fixed.
                val x = """
        {
            "id": "$naiStyleId",
            "cssPath": "",
            "naiPath": "${"/doodle_style/" + pair.second}",
            "naiConfPath": "/doodle_style/nai/conf/zh_CN",
            "condition": "",
            "versionCode": "1"
        }
    """.trimIndent()
                if(x.isNotEmpty()) {
                    // The row is keyed by aid alone here, unlike the skin branch, which keys by
                    // aid plus a device-and-resolution type.
                    DoodleManager.paragraphRepoLazy.value.dao.updateDetailById(aid, x)
                }
                if (resolution == re) {
                    // The same text just written is parsed for the listener. A null parse result
                    // becomes a failure.
                    val style = ParaStyleParser.parse(x)
                    val listener = listenerWrapper as NoteDownloader.ParaStyleListener
                    if (style != null) listener.onSuccess(style) else listener.onFailure(Exception("style unreadable"))
                }
            }
        } else if (isFont) {
            // This folder is the same doodleDir/font/<aid>/ that copyFont fills, so only fonts
            // copied earlier are listed.
            val ds = DoodleStyleHelper.doodleDir
            val source = ds + "font${File.separator}$aid${File.separator}"
            val fontFiles = getUniqueFontFiles(source)
            // An empty folder, or one copyFont never created, is stored as "[]".
            val jsonData = if (fontFiles.isNotEmpty()) Gson().toJson(fontFiles) else "[]"

            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "ParaStyleManager",
                " saveFontStyle    section: font"
            )

            // The font list JSON becomes the detail of the aid's row through
            // updateDetailBySection.
            DoodleStyleHelper.getRepository().dao.updateDetailBySection(aid, jsonData)

            // The stored JSON array is also what the listener's style is parsed from. If none of
            // the three flags is set, no branch runs and the listener hears nothing.
            val style = ParaStyleParser.parse(jsonData)
            val listener = listenerWrapper as NoteDownloader.ParaStyleListener
            if (style != null) listener.onSuccess(style) else listener.onFailure(Exception("font list unreadable"))
        }
    }

    /**
     * 保存已下载的文件到本地（含 MD5 校验） / Save downloaded file to local storage with MD5 verification.
     */
    @SuppressLint("LongLogTag")
    fun saveDownloadedFile(
        response: Response,
        md5: String,
        aidTemplate: Pair<String, String>,
        isSkin: Boolean,
        listenerWrapper: RequestCallback<*>,
        cloudOutFile: String,
        isParaStyle: Boolean,
        isFont: Boolean
    ) {
        // aidTemplate pairs the resource aid with its condition string, which
        // processDownloadedFile splits for resolution and device type.
        val aid = aidTemplate.first
        val condition = aidTemplate.second
        var sourceFile: BufferedSource? = null

        var outFile = File(cloudOutFile)
        // Archives unzip next to the downloaded file, in its parent folder.
        val outDir = outFile.parent

        // A file already on disk with the expected MD5 is processed without reading the response.
        // A mismatching one is deleted and downloaded again.
        if (outFile.exists()) {
            if (md5 == MD5Utils.getMD5(outFile)) {
                NoteLoggers.notesCloudLogger.log(Log.INFO, "ResponseHelper", "Valid file already exists, skipping download")
                processDownloadedFile(aid, condition, isSkin, listenerWrapper, outFile, outDir, isParaStyle, isFont)
                return
            } else {
                outFile.delete()
            }
        }

        // response.body must be non-null. This line is outside the try, so a missing body is not
        // turned into onFailure.
        sourceFile = ProgressResponseBody(response.body!!, listenerWrapper).source()
        try {
            // The parent folder is created before the sink opens, since opening a file in a
            // missing folder throws.
            if (!outFile.parentFile.exists()) {
                outFile.parentFile.mkdirs()
            }
            NoteLoggers.notesCloudLogger.log(Log.INFO, "ResponseHelper", "outDir=$outDir")

            // The sink is opened before the source is checked
            val sink = outFile.sink().buffer()
            // use closes both the source and the sink. readAll copies the whole body into the
            // file.
            sourceFile?.use { input ->
                sink.use { output ->
                    input.readAll(output)
                    // The file is flushed and closed before it is hashed below, so the hash covers
                    // every byte written.
                    output.flush()
                }
            }
            NoteLoggers.notesCloudLogger.log(Log.INFO, "ResponseHelper", "outFile=${outFile.path}")
            val endMd5 = MD5Utils.getMD5(outFile)
            // On a mismatch the file is deleted, so the next call starts clean instead of finding
            // a bad copy.
            if (!md5.equals(endMd5)) {
                NoteLoggers.notesCloudLogger.error(
                    "ResponseHelper",
                    "downParaStyle,md5 check fail $md5   $endMd5"
                )
                listenerWrapper.onFailure(java.lang.Exception("downParaStyle,md5 check fail"))
                outFile.delete()
            } else {
                processDownloadedFile(aid, condition, isSkin, listenerWrapper, outFile, outDir, isParaStyle, isFont)
            }
        } catch (e: Throwable) {
            // processDownloadedFile catches its own errors, so this catch mainly sees I/O errors
            // while streaming. Whatever was written is discarded.
            outFile.delete()
            NoteLoggers.notesCloudLogger.error("ResponseHelper", "downParaStyle,onFail ${e.message}")
            listenerWrapper.onFailure(java.lang.Exception("downParaStyle, onFail"))
        }
    }

    /**
     * Reads the server's summary list answer, keeps its file host as the base of every skin, style and
     * thumbnail download (NoteDownloader.baseUrl, which their paths are appended to) and hands each resource
     * list on to handleSummaryList; an answer that can't be read or isn't OK changes nothing.
     */
    fun dealDownloadListResponse(responseData: String) {
        // An anonymous TypeToken keeps the generic arguments that Gson needs to fill
        // ResponseObject's data as a SummaryListResp.
        val type = object : TypeToken<ResponseObject<SummaryListResp>>() {}.type
        // A malformed body yields null here and the method returns without touching baseUrl.
        val response = runCatching { Gson().fromJson<ResponseObject<SummaryListResp>>(responseData, type) }
            .onFailure { NoteLoggers.untitledLogger.error("ResponseHelper", "dealDownloadListResponse: $it") }
            .getOrNull() ?: return
        if (response.isOk()) {
            NoteDownloader.baseUrl = response.data.fileHost.manual
            // handleSummaryList runs outside runCatching, so an exception thrown while handling an
            // item reaches this method's caller.
            response.data.list.forEach { handleSummaryList(it) }
        }
    }

    /**
     * 处理摘要列表数据——将云端返回的摘要信息写入本地数据库 / Handle summary list data — write cloud summary info into local database.
     */
    @SuppressLint("LongLogTag")
    fun handleSummaryList(items: SummaryListResp.ListItem) {
        // Items are routed by aid: "note-skin-v1" builds skin summaries, "note-paragraph-style-v1"
        // reconciles paragraph styles, and any other aid is ignored.
        if (items.aid == "note-skin-v1") {
            val children = items.children
            val skinList = ArrayList<SkinSummary>()
            var deviceType = ""

            for (summary in children) {
                // One SkinSummary is made per child per resolution. Three children and two
                // resolutions give six rows.
                for (re in DeviceUtil.getResolutionList()) {
                    val rawAid = summary.aid
                    var aid = summary.resourceName
                    // These resourceNames are swapped for fixed ids. Every other resourceName is
                    // used as the id unchanged.
                    when (aid) {
                        "img_skin_5" -> aid = "5f69905dbc2e4e006f582343"
                        "img_skin_6" -> aid = "5f3b73ad0629f96b40b5f355"
                        "img_skin_7" -> aid = "5f310338be2ad80067915d2b"
                        "img_skin_8" -> aid = "5f3126a60629f900669fc118"
                        "img_skin_9" -> aid = "5f31304abe2ad80067915d2c"
                        "img_skin_10" -> aid = "5f313181be2ad80067915d2d"
                        "img_skin_11" -> aid = "5f3134dcbe2ad80067915d2e"
                        "img_skin_12" -> aid = "5f313721bc2e4e006672244e"
                    }
                    val md5 = summary.fileInfo.md5
                    val previewImage = summary.preview.path
                    val thumbnail = summary.thumbnail.path
                    val filePath = summary.fileInfo.path
                    // versionCode arrives as a string. A non-numeric value throws
                    // NumberFormatException and stops the whole list.
                    val versionCode = summary.versionCode.toInt()
                    val screenType = summary.screenType
                    // The skin condition carries the resolution, e.g. "A_720P". Paragraph styles
                    // below use the screenType alone.
                    val condition = screenType + "_" + re
                    val skinSummary = SkinSummary(
                        aid = rawAid,
                        id = aid,
                        md5 = md5,
                        preview = previewImage,
                        thumbnail = thumbnail,
                        url = filePath,
                        versionCode = versionCode,
                        detail = null,
                        condition = condition,
                        data1 = "1"
                    )
                    skinList.add(skinSummary)
                    // The first child's screenType is taken as the device type for the whole list
                    // passed to downloadAddSkinList.
                    if (deviceType.isEmpty()) {
                        deviceType = summary.screenType
                    }
                }
            }
            if (skinList.isNotEmpty() && deviceType.isNotEmpty()) {
                c.skinRepo.downloadAddSkinList(skinList, deviceType)
            } else {
                NoteLoggers.notesCloudLogger.log(Log.INFO, "ResponseHelper", "skinList deviceType isEmpty :$deviceType ")
            }
        } else if (items.aid == "note-paragraph-style-v1") {
            val children = items.children
            NoteLoggers.notesCloudLogger.error("ResponseHelper", "parseParaStyle")
            val paraStyleList = ArrayList<ParaStyleSummary>()
            var deviceType = ""

            for (summary in children) {
                // The device type comes from the first child even when that child's section is
                // neither doodle nor font.
                if (deviceType.isEmpty()) {
                    deviceType = summary.screenType
                }
                // Only doodle and font entries become summaries. Entries in other sections are
                // dropped.
                if (summary.section == "doodle" || summary.section == "font") {
                    val section = summary.section
                    val rawAid = summary.aid
                    val aid = summary.resourceName
                    val md5 = summary.fileInfo.md5
                    val previewImage = summary.preview.path
                    val thumbnail = summary.thumbnail.path
                    val thumbnailBlack = summary.thumbnailBlack.path
                    val filePath = summary.fileInfo.path
                    val versionCode = summary.versionCode.toInt()
                    val screenType = summary.screenType
                    // condition is the screenType with no resolution, so each id has one row per
                    // device type.
                    val paraStyleSummary = ParaStyleSummary(
                        aid = rawAid, id = aid, md5 = md5, preview = previewImage, url = filePath, versionCode = versionCode,
                        section = section, detail = null, condition = screenType, thumbnail = thumbnail, thumbnailBlack = thumbnailBlack
                    )
                    paraStyleList.add(paraStyleSummary)
                }
            }

            if (paraStyleList.isNotEmpty() && deviceType.isNotEmpty()) {
                val useFileDecrypt = DoodleStyleHelper.doodleDir
                val list = ArrayList<ParaStyleSummary>()
                val deleteList = ArrayList<ParaStyleSummary>()
                val styleRepository = DoodleStyleHelper.getRepository()
                val styleDao = styleRepository.dao
                NoteLoggers.notesCloudLogger.log(
                    Log.DEBUG,
                    "StyleRepository",
                    "addStyleList  cloudStyleSummaries  size =" + paraStyleList.size
                            + "   deviceType:" + deviceType
                )
                val localStyleSummaries =
                    styleDao.getStylesByDevice(deviceType)
                NoteLoggers.notesCloudLogger.log(
                    Log.DEBUG,
                    "StyleRepository",
                    "addStyleList  localStyleSummaries  size =" + localStyleSummaries.size + " "
                )

                // A cloud style is queued for insertion when it is new, or when its versionCode is
                // higher. A local 2 against a cloud 3 is queued; a tie is skipped.
                for (style in paraStyleList) {
                    // Rows match on id together with condition. The same id under another
                    // condition counts as a different row.
                    val local = localStyleSummaries.find {
                        style.id == it.id && style.condition == it.condition
                    }
                    if (local != null) {
                        if (local.versionCode < style.versionCode) {
                            list.add(style)
                        }
                    } else {
                        list.add(style)
                    }
                }
                // Any local row for this device without a matching id and condition in the cloud
                // list is scheduled for deletion. Since that list holds only doodle and font
                // entries, this includes local rows of other sections.
                for (local in localStyleSummaries) {
                    val remote = paraStyleList.find {
                        local.id == it.id && local.condition == it.condition
                    }
                    if (remote == null) {
                        deleteList.add(local)
                    }
                }

                NoteLoggers.notesCloudLogger.log(
                    Log.DEBUG,
                    "StyleRepository",
                    "addStyleList  updates  =" + list.size
                )
                // insertStyles is called even when nothing is queued.
                styleDao.insertStyles(list)

                if (deleteList.isNotEmpty()) {
                    // All rows are removed from the database first. The loop below then deletes
                    // each style's paragraph and doodle folders on disk.
                    for (paraStyle in deleteList) {
                        styleDao.deleteStyle(paraStyle.id, paraStyle.condition)
                    }

                    for (paraStyle in deleteList) {
                        val stylePath =
                            ParaStyleRepoHolder.paraStyleRepo.getParaStylePath(paraStyle.id, paraStyle.condition)
                        NoteLoggers.notesCloudLogger.log(
                            Log.DEBUG,
                            "StyleRepository",
                            "delete paragraph style data: $stylePath"
                        )
                        FileUtil.deleteDirectory(stylePath)
                        val doodleStylePath = ParaStyleRepoHolder.paraStyleRepo.getDoodleStylePath(
                            paraStyle.id, paraStyle.condition
                        )
                        NoteLoggers.notesCloudLogger.log(
                            Log.DEBUG,
                            "StyleRepository",
                            "delete doodleStylePath style data: $doodleStylePath"
                        )
                        FileUtil.deleteDirectory(doodleStylePath)
                    }
                }

                // By default Gson skips static and transient fields. This one skips only static
                // fields, so transient fields of ParaStyleSummary are read from the stored JSON as
                // well.
                val gson = GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.STATIC)
                    .create()
                val type = object : TypeToken<List<ParaStyleSummary>>() {}.type
                // A JSON list stored under "note_migration" gives styles whose detail is
                // rewritten. A null detail is written as "".
                val updateParaJson = MyAppUtil.context.getSharedPreferences(
                    "note_migration",
                    Context.MODE_PRIVATE
                ).getString("note_migration_key_update_para_style", "")!!
                if (updateParaJson.isNotEmpty()) {
                    val updateParaList: List<ParaStyleSummary> =
                        gson.fromJson(updateParaJson, type)
                    for (paraStylesSummary in updateParaList) {
                        styleRepository.dao.updateDetailByCondition(
                            paraStylesSummary.id,
                            paraStylesSummary.condition,
                            paraStylesSummary.detail ?: ""
                        )
                    }
                }
                // A second stored list names styles to fetch through downParaStyle. Neither
                // preference is cleared here, so both lists are replayed every time a
                // paragraph-style list is handled.
                val downParaJson = MyAppUtil.context.getSharedPreferences(
                    "note_migration",
                    Context.MODE_PRIVATE
                ).getString("note_migration_key_download_para_style", "")!!
                if (downParaJson.isNotEmpty()) {
                    val downParaList: List<ParaStyleSummary> =
                        gson.fromJson(downParaJson, type)
                    for (paraStylesSummary in downParaList) {
                        ParaStyleRepoHolder.paraStyleRepo.downParaStyle(paraStylesSummary, null, false)
                    }
                }
            } else {
                NoteLoggers.notesCloudLogger.log(
                    Log.INFO,
                    "ResponseHelper",
                    "paraStyleList isEmpty; deviceType:$deviceType "
                )
            }
        }
    }

    /**
     * 删除下载的文件夹 / Delete downloaded folder.
     */
    @SuppressLint("LongLogTag")
    fun deleteDownloadedFolder(folderPath: String) {
        try {
            val folder = File(folderPath)
            // Only an existing directory is removed. A missing path or a plain file is left alone.
            if (folder.exists() && folder.isDirectory) {
                NoteLoggers.notesCloudLogger.log(
                    Log.DEBUG,
                    "ResponseHelper",
                    "Deleting downloaded folder: $folderPath"
                )
                folder.deleteRecursively()
                NoteLoggers.notesCloudLogger.log(
                    Log.DEBUG,
                    "ResponseHelper",
                    "Downloaded folder deleted successfully"
                )
            }
        } catch (t: Throwable) {
            // Errors are logged and swallowed, so a failed delete never stops dispatch.
            NoteLoggers.notesCloudLogger.error("ResponseHelper", "Failed to delete downloaded folder: ${t.message}")
        }
    }

    /**
     * 复制字体文件到指定目录 / Copy font files to target directory.
     */
    @SuppressLint("LongLogTag")
    fun copyFont(aid: String, outDir: String, deviceType: String) {
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "ResponseHelper", "copyFont outDir： $outDir     styleId:$aid")
        val ds = DoodleStyleHelper.doodleDir
        // The target is doodleDir/font/<aid>/, the same folder the font branch of
        // dispatchDownloadResult lists afterwards.
        val targetDir = Paths.get("${ds}font${File.separator}$aid${File.separator}")
        try {
            val sourceDir = findFontSourceDir(outDir, deviceType)
            // When no folder holds fonts, nothing is copied and dispatch later stores "[]" for
            // this aid.
            if (sourceDir == null) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, "ResponseHelper", "copyFont - No font source directory found under: $outDir")
                return
            }
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, "ResponseHelper", "copyFont - Use sourceDir: $sourceDir")
            copyFontFiles(sourceDir, targetDir)
        } catch (t: Throwable) {
            // Copy errors are logged only, so processDownloadedFile goes on to delete the unzipped
            // folder and dispatch.
            NoteLoggers.notesCloudLogger.error("ResponseHelper", "copyFont fail: ${t.message}")
        }
    }

    /**
     * 从源目录复制字体文件到目标目录 / Copy font files from source directory to target directory.
     */
    @SuppressLint("LongLogTag")
    fun copyFontFiles(sourceDir: Path, targetDir: Path) {
        val fileNameList = ArrayList<FontFileInfo>()

        // Only regular files directly inside sourceDir are looked at. Subfolders are not entered.
        Files.newDirectoryStream(sourceDir) { Files.isRegularFile(it) }
            .use { files ->
                files.forEach { file ->
                    val fileName = file.fileName.toString()
                    if (isFontFile(fileName)) {
                        val targetFile = targetDir.resolve(file.fileName)
                        // A file already at the target is kept as it is. Without this check,
                        // Files.copy without REPLACE_EXISTING would throw on an existing target.
                        if (!Files.exists(targetFile)) {
                            // createDirectories does nothing when the folder already exists, so
                            // repeating it per file is harmless.
                            Files.createDirectories(targetDir)
                            // COPY_ATTRIBUTES carries file attributes such as the modification
                            // time over to the copy.
                            Files.copy(
                                file,
                                targetFile,
                                StandardCopyOption.COPY_ATTRIBUTES
                            )
                            NoteLoggers.notesCloudLogger.log(
                                Log.DEBUG,
                                "ResponseHelper",
                                "copyFont - Copied font file: $fileName"
                            )
                        } else {
                            NoteLoggers.notesCloudLogger.log(
                                Log.DEBUG,
                                "ResponseHelper",
                                "copyFont - Font file already exists: $fileName"
                            )
                        }
                        fileNameList.add(
                            FontFileInfo(
                                fileName.substringBeforeLast("."),
                                targetFile.toString()
                            )
                        )
                    }
                }
            }
    }

    /**
     * 判断文件是否为字体文件 / Check if file is a font file.
     */
    fun isFontFile(fileName: String): Boolean {
        val fontExtensions = listOf(".ttf", ".otf")
        // The match ignores case: "A.TTF" counts, "a.woff" does not.
        return fontExtensions.any { fileName.lowercase().endsWith(it) }
    }

    /**
     * 查找字体源目录 / Find the font source directory.
     */
    fun findFontSourceDir(outDir: String, deviceType: String): Path? {
        // The device-specific font folder is tried before a plain font folder directly under
        // outDir.
        val possibleFontDirs = listOf(
            "$outDir${File.separator}$deviceType${File.separator}font",
            "$outDir${File.separator}font"
        )

        for (dirPath in possibleFontDirs) {
            val dir = Paths.get(dirPath)
            if (Files.exists(dir) && containsFontFile(dir)) {
                return dir
            }
        }

        // Next, each direct subfolder is tried, first its font child and then the subfolder
        // itself. DirectoryStream gives no order, so with several candidates either may be
        // returned.
        val baseDir = Paths.get(outDir)
        if (Files.exists(baseDir)) {
            Files.newDirectoryStream(baseDir) { Files.isDirectory(it) }
                .use { subDirs ->
                    subDirs.forEach { subDir ->
                        val possibleFont = subDir.resolve("font")
                        if (Files.exists(possibleFont) && containsFontFile(possibleFont)) {
                            return possibleFont
                        }
                        if (containsFontFile(subDir)) {
                            return subDir
                        }
                    }
                }
        }

        // The last resort is a depth-first search of at most three levels: outDir, its children
        // and its grandchildren.
        return findFontDir(baseDir, 3)
    }

    /**
     * 目录是否包含字体文件 / Check if directory contains font files.
     */
    fun containsFontFile(dir: Path): Boolean {
        // A missing path or a non-directory simply counts as having no fonts.
        if (!Files.exists(dir) || !Files.isDirectory(dir)) return false

        Files.newDirectoryStream(dir) { Files.isRegularFile(it) }
            .use { files ->
                for (file in files) {
                    val fileName = file.fileName.toString().lowercase()
                    // These are the same two extensions isFontFile accepts, compared in lower
                    // case.
                    if (fileName.endsWith(".ttf") || fileName.endsWith(".otf")) {
                        return true
                    }
                }
            }
        return false
    }

    /**
     * 查找字体目录 / Find font directory recursively.
     */
    fun findFontDir(path: Path, level: Int): Path? {
        // Each recursion lowers level by one. Starting at 3, the search stops once it would go
        // below the grandchildren.
        if (level <= 0) return null

        if (!Files.exists(path) || !Files.isDirectory(path)) return null

        // A folder with a font is returned before its children are searched, and the first hit in
        // stream order wins.
        if (containsFontFile(path)) {
            return path
        }

        Files.newDirectoryStream(path) { Files.isDirectory(it) }
            .use { subDirs ->
                for (subDir in subDirs) {
                    findFontDir(subDir, level - 1)?.let { return it }
                }
            }
        return null
    }

}
