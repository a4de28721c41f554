/*
 * Turns rich-text toolbar style selections into calls on a WebViewContainer. onRichStyleClick
 * checks the style's type in a fixed order, casts the value to the type that style carries, and
 * forwards it with a null callback. With no container every branch is a no-op, but the method
 * still returns true. Text size depends on defaultContentTextSize, which setContentAttributes can
 * change before clicks arrive. updateRichButtonsState and flushCharacterStyles only log.
 */
package com.nearme.note.activity.richedit.webview

import android.text.Layout
import com.nearme.note.MyApplication
import com.nearme.note.util.WindowInsetsUtil
import com.oplus.richtext.core.spans.RichSpan
import com.oplus.richtext.editor.styles.AidTextStyle
import com.oplus.richtext.editor.styles.AlignStyle
import com.oplus.richtext.editor.styles.BackgroundColorStyle
import com.oplus.richtext.editor.styles.BoldStyle
import com.oplus.richtext.editor.styles.BulletHXStyle
import com.oplus.richtext.editor.styles.BulletStyle
import com.oplus.richtext.editor.styles.CheckBoxStyle
import com.oplus.richtext.editor.styles.ColorStyle
import com.oplus.richtext.editor.styles.ContentStyle
import com.oplus.richtext.editor.styles.ItalicStyle
import com.oplus.richtext.editor.styles.NumberStyle
import com.oplus.richtext.editor.styles.RichStyle
import com.oplus.richtext.editor.styles.SmallTitleStyle
import com.oplus.richtext.editor.styles.StrikethroughStyle
import com.oplus.richtext.editor.styles.SubTitleStyle
import com.oplus.richtext.editor.styles.TextSizeStyle
import com.oplus.richtext.editor.styles.TitleStyle
import com.oplus.richtext.editor.styles.UnderlineStyle
import com.oplus.richtext.editor.view.RichToolbarListener
import h8.LogHolder
import n9.WebViewContainer
import wa.CheckBoxHelper

class RichToolbarListenerImpl(private val webViewContainer: WebViewContainer? = null) : RichToolbarListener {

    companion object {
        /**
         * Alignment strings sent to the container, mapped from Layout.Alignment in
         * onRichStyleClick.
         */
        const val ALIGN_LEFT = "left"
        const val ALIGN_CENTER = "center"
        const val ALIGN_RIGHT = "right"

        /**
         * Title level strings passed to setTitleType; all three title styles share that one call.
         */
        const val TITLE = "title"
        const val SUB_TITLE = "subtitle"
        const val SMALL_TITLE = "smalltitle"

        const val TAG = "RichToolbarListenerImpl"
        private const val DEFAULT_CONTENT_TEXT_SIZE = 16.0f
    }

    /**
     * 默认的density
     */
    private val defaultDensity: Float by lazy {
        // Divides by 160, Android's baseline density, so a value of 480 gives 3.0. It is computed
        // once, on first access.
        WindowInsetsUtil.getDefaultDensity() / 160.0f
    }

    private val context = MyApplication.appContext

    /**
     * Base size that TextSizeStyle multipliers scale; it stays 16f until setContentAttributes is
     * called.
     */
    private var defaultContentTextSize = DEFAULT_CONTENT_TEXT_SIZE

    fun setContentAttributes(defaultContentTextSize: Float) {
        this.defaultContentTextSize = defaultContentTextSize
    }

    /**
     * The value must match the style: Boolean for toggles, Int for background color and size,
     * Layout.Alignment for alignment, String for text color. A mismatched value throws
     * ClassCastException. isViewMode and showSoftForce are only logged.
     */
    fun <V, C : RichSpan> onRichStyleClick(style: RichStyle<V, C>, value: V, isViewMode: Boolean, showSoftForce: Boolean): Boolean {
        LogHolder.logger.log(3, TAG, "onRichStyleClick: style=$style, value=$value, isViewMode =$isViewMode, showSoftForce=$showSoftForce")
        if (style is BoldStyle) {
            webViewContainer?.setBold(value as Boolean, null)
        } else if (style is ItalicStyle) {
            webViewContainer?.setItalic(value as Boolean, null)
        } else if (style is UnderlineStyle) {
            webViewContainer?.setUnderline(value as Boolean, null)
        } else if (style is StrikethroughStyle) {
            webViewContainer?.setStrikethrough(value as Boolean, null)
        } else if (style is BackgroundColorStyle) {
            val color = value as Int
            // A color of zero clears the background instead of setting one.
            if (color == 0) {
                webViewContainer?.clearBackgroundColor(null)
            } else {
                webViewContainer?.setBackgroundColor(color, null)
            }
        } else if (style is TextSizeStyle) {
            val textSize = value as Int
            // The multiplier scales the current base size and is truncated to an Int. For example,
            // the default 16f with a value of 2 sends 32; a base of 15.5f with 1 sends 15.
            webViewContainer?.setTextSize((defaultContentTextSize * textSize).toInt(), null)
        } else if (style is BulletStyle) {
            webViewContainer?.setBullet(value as Boolean, null)
        } else if (style is BulletHXStyle) {
            webViewContainer?.setBulletHX(value as Boolean, null)
        } else if (style is NumberStyle) {
            webViewContainer?.setNumber(value as Boolean, null)
        } else if (style is CheckBoxStyle) {
            webViewContainer?.setCheckBox(value as Boolean, null)
            // Runs even when the container is null, so this helper is notified on every checkbox
            // click.
            CheckBoxHelper.onCheckBoxStyle(context, 2)
        } else if (style is AlignStyle) {
            // ALIGN_NORMAL maps to left and ALIGN_OPPOSITE to right. Any other alignment value
            // also falls back to left.
            when (value as Layout.Alignment) {
                Layout.Alignment.ALIGN_NORMAL -> {
                    webViewContainer?.setAlignment(ALIGN_LEFT, true, null)
                }

                Layout.Alignment.ALIGN_CENTER -> {
                    webViewContainer?.setAlignment(ALIGN_CENTER, true, null)
                }

                Layout.Alignment.ALIGN_OPPOSITE -> {
                    webViewContainer?.setAlignment(ALIGN_RIGHT, true, null)
                }

                else -> {
                    webViewContainer?.setAlignment(ALIGN_LEFT, true, null)
                }
            }
        } else if (style is TitleStyle) {
            LogHolder.logger.log(3, TAG, "TitleStyle style")
            webViewContainer?.setTitleType(TITLE, value as Boolean, null)
        } else if (style is SmallTitleStyle) {
            LogHolder.logger.log(3, TAG, "SmallTitleStyle style")
            webViewContainer?.setTitleType(SMALL_TITLE, value as Boolean, null)
        } else if (style is SubTitleStyle) {
            LogHolder.logger.log(3, TAG, "SubTitleStyle style")
            webViewContainer?.setTitleType(SUB_TITLE, value as Boolean, null)
        } else if (style is ContentStyle) {
            LogHolder.logger.log(3, TAG, "ContentStyle style")
            webViewContainer?.setContent(value as Boolean, null)
        } else if (style is ColorStyle) {
            LogHolder.logger.log(3, TAG, "ColorStyle style")
            // Unlike background color, text color arrives as a String and is passed through
            // unchanged.
            webViewContainer?.setTextColor(value as String, null)
        } else if (style is AidTextStyle) {
            LogHolder.logger.log(3, TAG, "AidTextStyle style")
            webViewContainer?.setAidText(value as Boolean, null)
        }
        return true
    }

    /**
     * Button state is not refreshed here; the call is only logged.
     */
    override fun updateRichButtonsState() {
        LogHolder.logger.log(3, TAG, "updateRichButtonsState: ")
    }

    /**
     * Not an override; it only logs the style and value and applies nothing.
     */
    fun <V, C : RichSpan> flushCharacterStyles(style: RichStyle<V, C>, value: V) {
        LogHolder.logger.log(3, TAG, "flushCharacterStyles: style=$style, value=$value")
    }
}
