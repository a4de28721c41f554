/*
 * Returns one value per type for lazily initialized properties: a regex initializer result, a
 * density ratio, a wired FolderSyncManager, the shared NoteDownloader, the paint attachment root,
 * a build version from the proxy, or the string "no intent" for any other type.
 */
package com.nearme.note.activity.richedit.aigc

import com.nearme.note.activity.richedit.coverpaint.CSSPropertyManagerCoverPaint
import com.nearme.note.util.MyAppUtil
import com.nearme.note.util.WindowInsetsUtil
import com.oplus.cloudkit.FolderMerger
import com.oplus.cloudkit.FolderSyncManager
import com.oplus.cloudkit.SyncManager
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.repo.note.entity.PaintAttachment

/**
 * Groups several lazy initializers; [type] selects which one runs.
 */
class AttachTagRegex4Supplier(val type: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> AIGCTextResultParser.attachTagRegex4Initializer()
            // Converting the divisor to Float forces float division, so a density 1.5 times the
            // baseline yields 1.5, not 1.
            1 -> WindowInsetsUtil.getDefaultDensity() / CSSPropertyManagerCoverPaint.BASELINE_DENSITY.toFloat()
            2 -> {
                val syncManager = FolderSyncManager()
                syncManager.syncSession = FolderMerger(MyAppUtil.getContext())
                syncManager.syncCallback = SyncManager.FolderSyncTask(syncManager)
                syncManager
            }
            3 -> NoteDownloader.getInstance(MyAppUtil.getContext())
            4 -> PaintAttachment.rootDir
            5 -> OplusBuildProxy.getValbeRenVersion()
            else -> "no intent"
        }
    }
}
