/*
 * Toolbar button with type code 26 whose accessibility text depends on a stored preference that is
 * read once, at construction. The text is the quick-input tip string when the switch is on and an
 * empty text otherwise.
 */
package com.oplus.richtext.editor.view.toolbar.itemview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.oplus.note.osdk.proxy.NoteOsdkProxyS
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.richtext.editor.R

class QuickInputItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ItemView(context, attrs, 26) {
    val iconView = findViewById<ImageView>(R.id.toolbar_btn)

    init {
        // The preference is read only here, so a later change to the switch does not update the
        // text until a new item is built.
        setItemDescription(if (showQuickInputGuide(context)) context.getString(com.oplus.note.baseres.R.string.input_slash_awaken_more_tips) else "")
    }

    override fun setOnItemClickListener(listener: OnClickListener): ItemView {
        iconView.setOnClickListener(listener)
        return this
    }

    override fun setIconResource(@DrawableRes iconResId: Int): ItemView {
        iconView.setImageResource(iconResId)
        return this
    }

    fun setItemDescription(description: String): ItemView {
        iconView.contentDescription = description
        return this
    }

    override fun getMaxWidth(): Int {
        return iconView.maxWidth
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iconView.isEnabled = enabled
    }

    // The stored switch defaults to off on supported newer systems and to on elsewhere.
    private fun showQuickInputGuide(context: Context): Boolean {
        // Both branches read the same key and differ only in the default. Example: with
        // isSecondFeatureEnabled true, OSDK version 36 and nothing stored, the result is false; on
        // version 35 it is true.
        var showGuide =
            if (OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() && NoteOsdkProxyS.getOsdkVersion() >= 36) {
                context.getSharedPreferences(
                    "quick_input_switch_status", Context.MODE_PRIVATE
                ).getBoolean("quick_input_switch_key", false)
            } else {
                context.getSharedPreferences("quick_input_switch_status", Context.MODE_PRIVATE)
                    .getBoolean("quick_input_switch_key", true)
            }
        return showGuide
    }
}
