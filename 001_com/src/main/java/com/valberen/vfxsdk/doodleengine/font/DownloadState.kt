package com.valberen.vfxsdk.doodleengine.font

/** What a download fetched: [FontResource] for a font. */
interface DownloadResource

/** A downloaded font of the doodle font list, by its font mode. */
class FontResource(val fontFamilyMode: Int) : DownloadResource

/** The state that a finished download reports to [IDownloadListener.onCompleted]. */
sealed class DownloadState

/** The download of [resource] succeeded. */
class DownloadSuccess(val resource: DownloadResource) : DownloadState() {
    override fun toString() = "DownloadSuccess(${resource.javaClass.simpleName})"
}
