package com.oplus.note.data

import com.oplus.note.repo.paragraph.bean.ParaStyleSummary

/** The paragraph styles waiting for their download, in order. */
class DownloadQueue(val items: ArrayList<ParaStyleSummary>)
