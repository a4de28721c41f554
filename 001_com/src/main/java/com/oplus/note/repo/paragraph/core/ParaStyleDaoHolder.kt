package com.oplus.note.repo.paragraph.core

import app.common.helpers.repo.ParaStyleRepoHolder
import com.oplus.note.downloader.api.DownloadedFontFilesCollector
import com.oplus.note.repo.paragraph.bean.ParaStyleDao
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

class ParaStyleDaoHolder {
    /**
     * The dao is read once, when the holder is built, and reused after that.
     */
    val dao: ParaStyleDao = ParaStyleRepoHolder.paraStyleRepo.run {
        getParaStyleDao()
    }

    /** Styles of every section and resolution whose condition starts with the device type. */
    fun queryByCondition(deviceType: String): ArrayList<ParaStyleSummary>? = dao.getStylesByDevice(deviceType)

    fun queryById(id: String, condition: String): ParaStyleSummary? = dao.getStyle(id, condition)

    /** Every paragraph style of every section and condition. */
    fun getAllParagraphsStyle(): ArrayList<ParaStyleSummary>? = dao.getAllData()

    /** The device type's styles whose download has not brought their detail yet. */
    fun getAllFailedParaSummaryList(deviceType: String): List<ParaStyleSummary>? =
        dao.getStylesByDevice(deviceType).filter { !it.hasDetail() }

    /** The font files of the downloaded font styles for the device type, one per family. */
    fun getDownloadedFontFiles(deviceType: String): Flow<List<*>> = flow {
        val fonts = dao.getStylesByDevice(deviceType).filter { it.section == "font" && it.hasDetail() }
        flowOf(fonts).collect(DownloadedFontFilesCollector<List<*>>(this))
    }.flowOn(Dispatchers.IO)
}
