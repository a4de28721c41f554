/*
 * Declares the per-type contract for parsing pasted attachments, typed by the info object each
 * handler produces. createHtmlElement builds the element and its info first.
 * getAttachOperateResult later consumes that info through ClipBoardPastNodeInfo to save the file
 * and report a JSON result, while the remaining methods supply sizing, copying and saving.
 */
package com.nearme.note.past.parse

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import com.nearme.note.past.ClipBoardPastNodeInfo
import com.nearme.note.past.data.CLipBoardPastBaseInfo
import com.oplus.note.external.MediaFileInfo
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

interface IClipBoardParseHandler <T : CLipBoardPastBaseInfo> {

    suspend fun createHtmlElement(originFileName: String, mediaFileInfo : MediaFileInfo, doc: Document, uri: Uri): Pair<Element, T>?

    suspend fun getAttachOperateResult(pastNodeInfo: ClipBoardPastNodeInfo): JSONObject

    suspend fun getImageSize(uri: Uri): Size?

    suspend fun copyAttachFromUri(uri: Uri, absolutePath: String): Boolean

    suspend fun handleAttachOperate(pastNodeInfo: ClipBoardPastNodeInfo): Int

    suspend fun getAssertImageSize(assertFileName: String): Size?

    suspend fun saveCompressBmpToFile(bitmap: Bitmap, realPath: String): Boolean

}
