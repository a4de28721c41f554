/*
 * Popup with a single copy action shown above a text view; tapping it copies that view's text and
 * dismisses the popup. The constructor records the background drawable's padding in drawableRect.
 * showPopupWindow combines that padding with the popup's fixed dimensions and the anchor's
 * measured size to place the window over the anchor.
 */
package com.nearme.note.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.core.content.res.ResourcesCompat
import com.garberex.appcompat.poplist.COUIPopupWindow
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import java.util.Locale

class CopyTextCOUIPopupWindow(val context: Context) : COUIPopupWindow(context) {
    var contentText: TextView

    var drawableRect: Rect = Rect()

    init {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.coui_component_popup_window_layout, null, false)
        setContentView(inflate)
        val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.coui_popup_window_bg, null)
        drawable?.run {
            getPadding(drawableRect)
            setBackgroundDrawable(this)
        }

        contentText = contentView.findViewById(R.id.popup_window_copy_body)
        contentText.text = contentText.context.getString(R.string.doodle_copy)
        setDismissTouchOutside(true)

    }

    /**
     * The anchor must already be measured. The click listener is replaced on each call, so it
     * copies the current anchor's text.
     */
    fun showPopupWindow(anchorTextView: TextView) {
        contentText.setOnClickListener {
            setTextToClipboard(it.context, anchorTextView.text ?: "")
            dismiss()
        }
        // Negated, this shifts the popup left by half the excess of its padded width over the
        // anchor's width; with padding 10+10, width 80 and an anchor of 100 it is 0.
        val offsetX = (drawableRect.left + drawableRect.right +
                context.resources.getDimensionPixelOffset(R.dimen.coui_component_copy_window_width)
                - anchorTextView.measuredWidth) / 2
        // Negated, this moves the popup up by the anchor's height plus its own height, margin and
        // top padding, so it sits above the anchor rather than below it.
        val offsetY = (anchorTextView.measuredHeight +
                context.resources.getDimensionPixelOffset(R.dimen.coui_component_copy_window_height) +
                context.resources.getDimensionPixelOffset(R.dimen.coui_component_copy_window_margin_bottom) +
                drawableRect.top)
        NoteLoggers.untitledLogger.debug(TAG, "showPopupWindow offsetX: $offsetX, offsetY: $offsetY")

        // In right-to-left locales the anchor's width is also subtracted.
        val finalOffsetX = if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
            == View.LAYOUT_DIRECTION_RTL) {
            -anchorTextView.measuredWidth-offsetX
        } else {
            -offsetX
        }
        val context = context
        // The popup is shown only for an Activity that is neither finishing nor destroyed; any
        // other context shows nothing.
        if (context is Activity && !context.isFinishing &&
            context is Activity && !context.isDestroyed) {
            this.showAsDropDown(anchorTextView, finalOffsetX, -offsetY)
        }
    }

    companion object {
        const val TAG = "CallContentTip"

        @SuppressLint("ClipboardManagerDetector")
        @VisibleForTesting
        fun setTextToClipboard(context: Context, text: CharSequence) {
            runCatching {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
                ToastUtils2.showToastText(
                    context,
                    Toast.LENGTH_SHORT,
                    context.getString(R.string.oplus_copy_finish)
                )
            }.onFailure {
                NoteLoggers.untitledLogger.error(TAG, "setTextToClipboard error ${it.message}")
            }

        }
    }
}
