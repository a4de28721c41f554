/*
 * Builds six font slots and a model location for the paint view and pushes them to it. When every
 * queued font is downloaded, the queue's fonts and model are copied as they are. Otherwise the
 * fonts come from locally stored paragraph styles, and the paths found are also written back into
 * the download queue. The chosen model directory and name are always stored on the queue. The
 * fragment becomes a download listener only when some font was missing.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.data.FontData2
import com.oplus.note.downloader.api.DoodleManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.note.repo.paragraph.core.ParaStyleParser
import com.valberen.vfxsdk.doodleengine.font.FontData
import com.valberen.vfxsdk.doodleengine.font.FontDataList
import java.io.File

class GalnoliaFontLoader(private val fragment: WVNoteViewEditFragment) {
    fun load() {
        var naiModeDir = ""
        var naiModeName = ""

        // Stays true for an empty queue, since the loop never runs; one missing font is enough to
        // take the fallback branch.
        var isAllDownload = true
        for (fontDataItem in DoodleManager.downloadQueue.fonts) {
            if (!fontDataItem.isDownloaded) {
                isAllDownload = false
                break
            }
        }
        // Six empty slots; any slot left unfilled below stays as this placeholder.
        var tmpFonts: MutableList<FontData> = mutableListOf(FontData(false, 0, ""), FontData(false, 0, ""), FontData(false, 0, ""), FontData(false, 0, ""), FontData(false, 0, ""), FontData(false, 0, ""))
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "isAllDownload = $isAllDownload")
        if (isAllDownload) {
            DoodleManager.downloadQueue.fonts.forEachIndexed { index, it ->
                tmpFonts[index] = FontData(it.isDownloaded, it.fontMode, it.filePath)
            }
            naiModeDir = DoodleManager.downloadQueue.modelDir
            naiModeName = DoodleManager.downloadQueue.modelName
        } else {
            // Not every font is downloaded yet: take the fonts of the locally stored paragraph styles
            val list = ArrayList<ParaStyle>()
            val repository = DoodleManager.paragraphRepoLazy.value
            repository.dao.getAllData().forEach { styleDetail: ParaStyleSummary ->
                NoteLoggers.untitledLogger.log(Log.DEBUG, "StyleRepository", "item.detail = ${styleDetail.detail}")
                if (!styleDetail.detail.isNullOrEmpty()) {
                    val parse = ParaStyleParser.parse(styleDetail.detail!!)
                    if (parse != null) {
                        list.add(parse)
                    }
                }
            }
            list.forEach {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "doodleStyle.id = ${it.id}")
                // The style's position in naiStyles is its slot; an id not in that list gives -1
                // and is skipped.
                val idx = DoodleManager.naiStyles.indexOf(it.id)
                if (idx in 0..DoodleManager.naiStyles.size) {
                    val fontName = "${fragment.context?.filesDir?.absolutePath}${File.separator}${it.naiPath}"
                    tmpFonts[idx] = FontData(true, idx, fontName)
                    DoodleManager.downloadQueue.fonts[idx] = FontData2(true, idx, fontName)
                }
                // The model name always ends in .conf and the directory is never empty, so only
                // the first style in the list sets them; for example a naiConfPath of /a/b gives
                // the name b.conf.
                if (naiModeDir.isEmpty() || naiModeName.isEmpty()) {
                    naiModeDir = "${fragment.context?.filesDir?.absolutePath}${it.naiConfPath}"
                    naiModeName = "${it.naiConfPath.substringAfterLast('/')}.conf"
                }
            }
        }
        val fontList = FontDataList(tmpFonts, naiModeDir, naiModeName)
        DoodleManager.downloadQueue.modelDir = naiModeDir
        DoodleManager.downloadQueue.modelName = naiModeName
        // Without a context nothing is pushed to the paint view and no listener is added, though
        // the queue's model fields were already updated.
        fragment.context?.let {
            fragment.mPaintView?.updateNaiNbi(it, fontList, true)
            if (!isAllDownload) {
                fragment.mPaintView?.addDownloadListener(fragment)
            }
        }
    }
}
