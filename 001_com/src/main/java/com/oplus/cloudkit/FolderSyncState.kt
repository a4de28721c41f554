package com.oplus.cloudkit

import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import java.util.concurrent.atomic.AtomicInteger

/**
 * Building this also builds a RichNoteMerger whose instance is not kept.
 */
internal class FolderSyncState {
    init {
        RichNoteMerger()
    }
    private val isPaging = AtomicInteger(2)
    private val items = ArrayList<MetaDataRecordWrapper>()
}
