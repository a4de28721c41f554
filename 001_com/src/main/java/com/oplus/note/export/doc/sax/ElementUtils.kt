/*
 * Turns pieces of a note into SAX events on a TransformerHandler, reusing one AttributesImpl that
 * each helper clears or refills before it opens an element. writeElement is the basic step: it
 * emits an empty element with the given attributes, and the text, image and paragraph helpers
 * build on it. writeImageParagraph writes centred paragraph properties, then a run holding a
 * w:media element whose URI comes from getFileUri. getFileUri swaps a missing file for a
 * placeholder PNG in filesDir, writing that PNG from a drawable the first time. It then grants a
 * fixed package read and write access to the URI.
 */
package com.oplus.note.export.doc.sax

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.text.Layout
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileOutputStream
import javax.xml.transform.sax.TransformerHandler
import org.xml.sax.helpers.AttributesImpl

object ElementUtils {

    /**
     * 设置字符属性闭包方法
     */
    @JvmStatic
    fun setAttributes(attr: AttributesImpl, map: HashMap<String, String>?) {
        // Clearing first keeps attributes from the previous element out of this one; a null map
        // leaves the element with no attributes.
        attr.clear()
        map?.forEach {
            // Only the qualified name is set, with empty namespace, local name and type, so a key
            // such as "w:val" is written literally as the attribute name.
            attr.addAttribute("", "", it.key, "", it.value)
        }
    }

    /**
     * Adds the map's entries to the attributes without clearing them first (callers clear beforehand).
     */
    @JvmStatic
    fun addAttributes(attr: AttributesImpl, map: HashMap<String, String>) {
        // Entries are appended to what attr already holds, so a key that is already present is
        // added a second time rather than replaced.
        map.forEach {
            attr.addAttribute("", "", it.key, "", it.value)
        }
    }

    /**
     * The <w:jc> value of an alignment: start is left, centre is center, end (opposite) is right.
     */
    @JvmStatic
    fun alignmentValue(alignment: Layout.Alignment): String = when (alignment) {
        // ALIGN_NORMAL and any other value fall through to the else branch and give "left".
        Layout.Alignment.ALIGN_CENTER -> "center"
        Layout.Alignment.ALIGN_OPPOSITE -> "right"
        else -> "left"
    }

    /**
     * 写入Element节点
     */
    @JvmStatic
    fun writeElement(
        handler: TransformerHandler,
        attr: AttributesImpl,
        tagName: String,
        map: HashMap<String, String>?
    ) {
        // The shared attributes are refilled before the start event and the element is closed at
        // once, giving an empty element such as w:jc with w:val="center".
        setAttributes(attr, map)
        handler.startElement("", "", tagName, attr)
        handler.endElement("", "", tagName)
    }

    @JvmStatic
    fun writeText(handler: TransformerHandler, attr: AttributesImpl, value: String) {
        // The text element carries no attributes, so leftovers from the previous element are
        // removed first.
        attr.clear()
        handler.startElement("", "", "w:t", attr)
        val chars = value.toCharArray()
        handler.characters(chars, 0, value.length)
        handler.endElement("", "", "w:t")
    }

    /**
     * 写入媒体节点
     */
    @JvmStatic
    fun writeImage(
        imageUri: Uri,
        targetWidth: String,
        targetHeight: String,
        handler: TransformerHandler,
        attr: AttributesImpl
    ) {
        // The run opens with whatever attr holds on entry; the clear below only affects the media
        // element.
        handler.startElement("", "", "w:r", attr)
        attr.clear()
        // Width and height strings from the caller pass through unchanged, with scalepattern
        // "none".
        val map = hashMapOf(
            "w:type" to "png",
            "w:scalepattern" to "none",
            "w:align" to "left",
            "w:url" to imageUri.toString(),
            "w:width" to targetWidth,
            "w:height" to targetHeight
        )
        writeElement(handler, attr, "w:media", map)
        handler.endElement("", "", "w:r")
    }

    /**
     * 写入居中段落属性及图片节点
     * @param handler TransformerHandler
     * @param attr AttributesImpl
     */
    @JvmStatic
    fun writeImageParagraph(
        context: Context,
        handler: TransformerHandler,
        attr: AttributesImpl,
        path: String,
        authority: String,
        divisor: Int
    ) {
        // 创建并配置段落样式
        attr.clear()
        // The paragraph properties come before the run, so the image paragraph is centred.
        handler.startElement("", "", "w:pPr", attr)
        val map = hashMapOf(
            "w:val" to "center"
        )
        writeElement(handler, attr, "w:jc", map)
        handler.endElement("", "", "w:pPr")
        // 段落中的 run 段落
        // 写入节点内容
        attr.clear()
        handler.startElement("", "", "w:r", attr)
        // Resolving the URI may write the placeholder file and grant access, so it happens before
        // the media element is written.
        val imageUri = getFileUri(context, path, authority)
        // A divisor of 1, 0 or a negative number writes no size and uses scalepattern "fit".
        if (divisor <= 1) {
            val map = hashMapOf(
                "w:type" to "png",
                "w:scalepattern" to "fit",
                "w:align" to "left",
                "w:url" to imageUri.toString()
            )
            writeElement(handler, attr, "w:media", map)
        } else {
            // Integer division of 540: a divisor of 2 gives "270", 3 gives "180" and 7 gives "77".
            // The same value is used for width and height, so the image box is square.
            val value = (540 / divisor).toString()
            val map = hashMapOf(
                "w:type" to "png",
                "w:scalepattern" to "none",
                "w:align" to "left",
                "w:url" to imageUri.toString(),
                "w:width" to value,
                "w:height" to value,
            )
            writeElement(handler, attr, "w:media", map)
        }
        handler.endElement("", "", "w:r")
    }

    @JvmStatic
    fun writeCenteredParagraph(handler: TransformerHandler, attr: AttributesImpl) {
        // Writes the same centred paragraph properties as writeImageParagraph, but the w:pPr start
        // uses attr as it was passed in.
        handler.startElement("", "", "w:pPr", attr)
        val map = hashMapOf(
            "w:val" to "center"
        )
        writeElement(handler, attr, "w:jc", map)
        handler.endElement("", "", "w:pPr")
    }

    /**
     * 文件不存在时改用默认占位图
     */
    @JvmStatic
    fun getFileUri(context: Context, path: String, authority: String): Uri {
        var file = File(path)
        // The fallback runs only when the given path is missing; an existing file is used as it
        // is.
        if (!file.exists()) {
            val uiMode = context.resources.configuration.uiMode
            // The infix and binds tighter than ==, so the masked night bits are compared with
            // UI_MODE_NIGHT_YES.
            val isNightMode = uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            // There is one placeholder per theme in the app's files directory, and once written it
            // is reused on later calls.
            val newPath = context.filesDir.absolutePath + if (isNightMode) "/file_not_exist_night.png" else "/file_not_exist.png"
            file = File(newPath)
            if (!file.exists()) {
                // If the drawable lookup returns null, this is null, so compress and recycle are
                // skipped.
                ContextCompat.getDrawable(context, R.drawable.file_not_exist)?.toBitmap().run {
                    // A write failure is logged rather than thrown, so a URI for the placeholder
                    // path is still returned.
                    kotlin.runCatching {
                        val fos = FileOutputStream(File(newPath))
                        fos.use {
                            this?.compress(Bitmap.CompressFormat.PNG, 100, it)
                            it.flush()
                        }
                    }.onFailure {
                        NoteLoggers.untitledLogger.error("ElementUtils", "copy default file error: " + it.message)
                    }
                    this?.recycle()
                }
            }
        }
        // FileProvider throws IllegalArgumentException if the file is not under a path configured
        // for this authority.
        val uri = FileProvider.getUriForFile(context, authority, file)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ElementUtils", "createImageElement imageUri: " + uri)
        // Read and write access are granted to a fixed package so it can open this content URI.
        context.grantUriPermission(
            "com.oplus.rensalia",
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        return uri
    }

    /**
     * 判断 classString 是否包含全部所需的 class
     */
    @JvmStatic
    fun hasAllClasses(classString: String, requiredClasses: List<String>): Boolean {
        // Each required class is checked against the whole space-separated tokens. For example,
        // "align-center bold" contains "bold" but not "bol", and an empty required list returns
        // true.
        return requiredClasses.all {
            classString.split(" ").contains(it)
        }
    }
}
