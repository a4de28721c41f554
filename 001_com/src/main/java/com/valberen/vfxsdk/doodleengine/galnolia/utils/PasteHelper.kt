/*
 * Keeps one mutable PasteBean that records the current paste candidate: the first item of the
 * system clipboard (an image URI is preferred over text), or engine paste data handed in by
 * callers. The constructor reads the clipboard once, and every refresh entry point repeats that
 * read. The has/is queries and getText decide what the current paste is from the bean's type tag
 * and fields. getPastSimpleTextData turns stored text into a text block centred on a point, with
 * sizes expressed in a space where the render rect is 1000 units wide.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.span.data.SpanRectUtils
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.galnolia.penengine.sdk.data.SimpleTextData
import com.galnolia.penengine.sdk.operate.edit.ISelectObject
import com.galnolia.penengine.sdk.operate.edit.PasteInfo

class PasteHelper(private val context: Context) {
    /**
     * Stays null until a setter stores something. Setters reuse the same instance and change only
     * the type and their own fields, so pasteInfo, once set, is never cleared by setText or
     * setImageUri.
     */
    private var pasteBean: PasteBean? = null
    /**
     * Values of PasteBean.type; the default of 0 matches none of them, so every isX query is false
     * until a setter runs.
     */
    private val TYPE_DRAW = 1
    private val TYPE_TEXT = 2
    private val TYPE_IMAGE = 3
    /**
     * getText compares pasteInfoType against TYPE_PASTE_INFO_OTHER.
     */
    private val TYPE_PASTE_INFO_TEXT = 1
    private val TYPE_PASTE_INFO_OTHER = 2

    /**
     * Holds every kind of payload at once; type says which one the current paste is.
     */
    class PasteBean {
        var type = 0
        var text: String? = null
        var imageUri: Uri? = null
        var pasteInfo: PasteInfo? = null
        var pasteInfoType = 0
        var textData: SimpleTextData? = null
    }

    init {
        checkClipboardData()
    }

    /**
     * A URI whose MIME type is unknown (null) counts as not an image, so the clipboard check falls
     * through to the item's text.
     */
    private fun isImageUri(uri: Uri): Boolean {
        val mimeType = context.contentResolver.getType(uri)
        return mimeType != null && mimeType.startsWith("image/")
    }

    /**
     * Only item 0 of the clip is read. An empty clipboard, or an item with neither an image URI
     * nor non-empty text, leaves pasteBean unchanged.
     */
    fun checkClipboardData() {
        val clipboard = context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        if (clip != null && clip.itemCount > 0) {
            val item = clip.getItemAt(0)

            item.uri?.let { uri ->
                if (isImageUri(uri)) {
                    // When the same URI is already stored, nothing is rewritten.
                    if (pasteBean == null || pasteBean?.imageUri != uri) {
                        setImageUri(uri)
                    }
                    // Returns even when nothing changed, so text on the same item is never
                    // considered once an image URI is present.
                    return
                }
            }

            item.text?.let { text ->
                if (!TextUtils.isEmpty(text)) {
                    // Text equal to what is already stored is ignored.
                    if (pasteBean != null && TextUtils.equals(text.toString(), pasteBean?.text)) {
                        return
                    }
                    setText(text.toString())
                }
            }
        }
    }

    fun checkClipboardText() {
        checkClipboardData()
    }

    fun getImageUri(): Uri? {
        val bean = pasteBean
        return bean?.imageUri
    }

    /**
     * Returns null unless the current type is text and the text is non-empty. maxWidth is the
     * usable width minus padding on both sides, scaled so the full rect width is 1000. For
     * example, a 1000-wide rect with padding 80 gives (1000 − 160) / 1000 × 1000 = 840 and a scale
     * of 1. A 500-wide rect gives 680 and a scale of 2, which doubles the text size.
     */
    fun getPastSimpleTextData(x: Float, y: Float, rendRect: RectF): SimpleTextData? {
        if (pasteBean?.type != TYPE_TEXT) return null
        val text = pasteBean?.text
        if (text.isNullOrEmpty()) return null

        val context = InkSDK.application.applicationContext
        val textSize = context.resources.getDimension(R.dimen.input_text_size)
        val padding = dp2px(context, 40f)
        var maxWidth = ((rendRect.width() - padding * 2) / rendRect.width() * 1000).toInt()
        var screenScale = 1000 / rendRect.width()
        var maxSize = screenScale * textSize


        // This case arises when twice the padding exceeds the rect width; a fixed width of 500 is
        // used instead.
        if (maxWidth < 0) {
            maxWidth = 500
        }

        val s = pasteBean?.text ?: ""
        val rect = SpanRectUtils.calculateRectNoPadding(s,maxSize, maxWidth)
        val textWidth = rect[0]
        val textHeight = rect[1]
        // Centres the measured box on (x, y). For example, x=500, y=300 with a 200×40 box gives
        // (400, 280, 600, 320).
        val initRect =
            RectF(x - textWidth / 2f, y - textHeight / 2f, x + textWidth / 2f, y + textHeight / 2f)

        val simpleTextData = SimpleTextData()
        // Stores the scaled size, not the raw dimension value.
        simpleTextData.textSize = maxSize
        simpleTextData.textColor = Color.parseColor("#1A1A1A")
        simpleTextData.text = s
        simpleTextData.contentRectF = initRect
        return simpleTextData
    }

    /**
     * For text, returns the stored text. Otherwise it returns an empty string when pasteInfoType
     * is OTHER, or the textData text when it is not. A missing bean or missing values yield an
     * empty string.
     */
    fun getText(): String {
        if (pasteBean == null) {
            return ""
        }
        return if (pasteBean?.type == TYPE_TEXT) {
            pasteBean?.text ?: ""
        } else {
            if (pasteBean?.pasteInfoType == TYPE_PASTE_INFO_OTHER) {
                ""
            } else {
                pasteBean?.textData?.text ?: ""
            }
        }
    }

    /**
     * 判断是否有引擎的画布数据，包含 page 和 block。
     */
    fun hasEngineData(): Boolean {
        // Only the pasteInfo payload is checked, not the type. A missing pasteInfo counts as dataP
        // 0, which gives false.
        if (pasteBean == null) {
            return false
        }
        if ((pasteBean?.pasteInfo?.dataP ?: 0L) == 0L) {
            return false
        }
        return true
    }

    fun hasImageData(): Boolean {
        return pasteBean?.type == TYPE_IMAGE && pasteBean?.imageUri != null
    }

    fun hasPasteData(): Boolean {
        return pasteBean != null
    }

    /**
     * Looks only at the text field. setImageUri nulls it, so this is false right after an image is
     * stored.
     */
    fun hasTextData(): Boolean {
        if (pasteBean == null) {
            return false
        }
        return !TextUtils.isEmpty(pasteBean?.text)
    }

    fun isImage(): Boolean {
        return pasteBean?.type == TYPE_IMAGE
    }

    fun isText(): Boolean {
        return pasteBean?.type == TYPE_TEXT
    }

    /**
     * A null URI is ignored. Clearing the text keeps hasTextData consistent with the image type.
     */
    fun setImageUri(imageUri: Uri?) {
        imageUri?.run {
            if (pasteBean == null) {
                pasteBean = PasteBean()
            }

            pasteBean?.let {
                it.type = TYPE_IMAGE
                it.imageUri = imageUri
                it.text = null
            }
        }
    }

    /**
     * A null argument is ignored. The text and imageUri fields are left as they were.
     */
    fun setPasteInfo(pasteInfo: PasteInfo?) {
        pasteInfo?.run {
            if (pasteBean == null) {
                pasteBean = PasteBean()
            }

            pasteBean?.let {
                it.type = TYPE_DRAW
                it.pasteInfo = pasteInfo
            }
        }
    }

    /**
     * The argument is not read; the method only refreshes the state from the clipboard.
     */
    fun setSimpleTextData(selectObject: ISelectObject?) {
        checkClipboardText()
    }

    /**
     * Null or empty text is ignored, and no bean is created for it.
     */
    fun setText(text: String?) {
        if (TextUtils.isEmpty(text)) {
            return
        }

        if (pasteBean == null) {
            pasteBean = PasteBean()
        }

        pasteBean?.let {
            it.type = TYPE_TEXT
            it.text = text
            it.imageUri = null
        }
    }

    fun updateClipChanged() {
        checkClipboardData()
    }

    companion object {
        const val PASTE_MODE = 1  // 粘贴模式
        const val PASTE_MODE_OLD = 1
        const val PASTE_MODE_NEW = 2
        private const val TAG = "PasteHelper"
    }
}
