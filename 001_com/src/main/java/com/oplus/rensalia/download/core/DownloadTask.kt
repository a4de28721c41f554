/*
 * Pairs a download command with the listener that receives its callbacks.
 */
package com.oplus.rensalia.download.core

class DownloadTask(
    val command: Command,
    val listener: DownloadListener,
    name: String
)
