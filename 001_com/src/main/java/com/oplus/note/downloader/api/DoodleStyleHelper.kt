package com.oplus.note.downloader.api

import com.nearme.note.util.MyAppUtil
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.protocol.RequestCallback
import com.oplus.note.repo.paragraph.bean.ParaStyle
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.note.repo.paragraph.core.ParaStyleDaoHolder
import java.io.File

/**
 * Utility for managing paragraph style downloads.
 *
 * Provides methods to download and query paragraph style resources.
 * Downloads go through [NoteDownloader]; queries go through [ParaStyleDaoHolder].
 */
object DoodleStyleHelper {

    /** Root directory for all doodle style ZIPs */
    val doodleDir: String = MyAppUtil.context.filesDir.canonicalPath + File.separator

    /**
     * Both instances are created on first use, not when the object is loaded.
     */
    val downloaderLazy = lazy { NoteDownloader.getInstance(MyAppUtil.context) }
    val repositoryLazy = lazy { ParaStyleDaoHolder() }

    /** Build the expected ZIP save path for a paragraph style summary */
    fun doodleZipPath(style: ParaStyleSummary): String {
        // Unlike DoodleManager, there is no doodle_style folder here, so the path is
        // filesDir/<fontId>/<deviceType>.zip.
        return doodleDir + style.fontId + File.separator + DeviceUtil.parseDeviceType(style.condition) + ".zip"
    }

    // ---- Public API ----

    /**
     * Download a paragraph style.
     *
     * @param summary the paragraph style summary to download
     * @param listener callback for download lifecycle events
     */
    fun downloadSummary(summary: ParaStyleSummary, listener: RequestCallback<ParaStyle>?,
                         silent: Boolean) {
        // The silent value is passed through as the notify argument, and the last two flags are
        // reversed compared with DoodleManager.download.
        downloaderLazy.value.downloadParaStyle(summary, doodleZipPath(summary), listener,
            silent, false, true)
    }

    /**
     * Query all downloaded paragraph styles for the current device type.
     */
    fun queryDownloadedStyles(): ArrayList<ParaStyleSummary> {
        val list = ArrayList<ParaStyleSummary>()
        getRepository().queryByCondition(DeviceUtil.getDeviceType()).let {
            // A null query result returns the empty list.
            list.addAll(it ?: return list)
        }
        return list
    }

    /** @return the [ParaStyleDaoHolder] instance for paragraph style queries */
    fun getRepository(): ParaStyleDaoHolder = repositoryLazy.value

    /** Query a single style by its ID and device condition */
    fun queryStyle(id: String, condition: String): ParaStyleSummary? {
        // Returns null when no style has this id and condition.
        return getRepository().queryById(id, condition)
    }
}
