/*
 * Orders search result items newest first for the attachment list that LocalNoteSearcher.search
 * builds.
 */
package com.oplus.note.search.local

import com.oplus.note.search.NoteSearchResultItem

/**
 * @ClassName SearchItemComparator
 * @Description 排序逻辑：先按更新时间，再按创建时间，最后按文件修改时间
 */
class SearchItemComparator(private val localSearcher: LocalNoteSearcher) :
    Comparator<NoteSearchResultItem> {

    /**
     * Sorts in descending order by note update time, then by create time, then by the attachment
     * file's modification time. A missing note counts as time 0, so it sorts last. The final
     * tie-break touches the file system on every comparison.
     */
    override fun compare(o1: NoteSearchResultItem, o2: NoteSearchResultItem): Int {
        val cdate1 = o1.data?.richNote?.createTime ?: 0L
        val cdate2 = o2.data?.richNote?.createTime ?: 0L
        // 比较更新时间
        val updated1 = o1.data?.richNote?.updateTime ?: 0L
        val updated2 = o2.data?.richNote?.updateTime ?: 0L
        return if (updated1 != updated2) {
            if (updated1 >= updated2) -1 else 1
        } else if (cdate1 != cdate2) {
            // 比较创建时间
            cdate2.compareTo(cdate1)
        } else {
            // 比较文件修改时间
            val attachment1 = o1.attachment
            val attachment2 = o2.attachment
            val oAttrsTime = localSearcher.getFileModifiedTime(attachment1)
            val selfAttrsTime = localSearcher.getFileModifiedTime(attachment2)
            selfAttrsTime.compareTo(oAttrsTime)
        }
    }
}
