/*
 * Toolbar button with type code 8 that inflates its own OCR layout holding an AnimImageView, and
 * remembers the last icon set so that turning the OCR state off restores it. It also forwards a
 * scale mode to that view.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R

class ScanItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ItemView(context, attrs, 8) {
    val iconView = findViewById<AnimImageView>(R.id.toolbar_btn)

    /**
     * Null until setIconResource is first called; until then, setOcrState(false) has nothing to
     * restore.
     */
    private var lastIconResource: Int? = null

    override fun inflateContent() {
        LayoutInflater.from(context).inflate(R.layout.toolbar_item_view_ocr, this)
    }

    override fun setOnItemClickListener(listener: OnClickListener): ItemView {
        iconView.setOnClickListener(listener)
        return this
    }

    override fun setIconResource(@DrawableRes iconResId: Int): ItemView {
        iconView.setImageResource(iconResId)
        lastIconResource = iconResId
        return this
    }

    override fun getMaxWidth(): Int {
        return iconView.maxWidth
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
    }

    fun setOcrState(ocrState: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ScanItem", "Set ocr state to $ocrState.")
        // Turning the state on only logs; the icon is changed here only when the state turns off
        // and an icon was set before.
        if (!ocrState) {
            lastIconResource?.let { iconView.setImageResource(it) }
        }
    }

    fun setScaleModel(model: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "ScanItem", "set ocr scale model $model.")
        iconView.setScaleMode(model)
    }
}
