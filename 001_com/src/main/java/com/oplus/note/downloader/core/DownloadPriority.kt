/*
 * Three levels declared lowest first, so ordinal comparison ranks LOW below NORMAL below HIGH.
 */
package com.oplus.note.downloader.core

/**
 * 下载任务优先级。
 */
enum class DownloadPriority {
    LOW,
    NORMAL,
    HIGH,
}
