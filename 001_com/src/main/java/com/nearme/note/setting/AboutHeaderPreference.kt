/*
 * Shows the app icon and a formatted version line in an About-screen header row. Each time the row
 * is bound, onBindViewHolder runs the base binding and then bindView, which gets the row view
 * through getItemView and fills both views. The copy popup window is created by the companion
 * factory on first access, not at construction.
 */
package com.nearme.note.setting

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.baselib.database.AppInfoUtil
import com.nearme.note.MyApplication
import com.nearme.note.view.CopyTextCOUIPopupWindow
import com.ixlalor.note.R

class AboutHeaderPreference @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null
) : Preference(context, attr) {

    @VisibleForTesting
    val copyPopupWindow: CopyTextCOUIPopupWindow by lazy { createCopyPopupWindow(context) }

    init {
        layoutResource = R.layout.layout_about_header
    }

    @VisibleForTesting
    fun bindView(holder: PreferenceViewHolder?) {
        // A null holder yields a null itemView, so both lookups below are skipped and nothing is
        // filled.
        val itemView = getItemView(holder)
        // Each view is looked up on its own, so a layout missing either id only skips that view.
        itemView?.findViewById<ImageView>(R.id.note_icon)?.let {
            context?.let { context ->
                it.setImageDrawable(AppInfoUtil.getAppIcon(context));
            }
        }
        itemView?.findViewById<TextView>(R.id.app_version)?.let {
            // The resource is a format pattern, and the version text from MyApplication.getVersion
            // fills its placeholder in the next line.
            var version = it.context.getString(R.string.upgrade_app_version)
            version = String.format(version, MyApplication.getVersion(it.context, false, false))
            it.text = version
        }
    }

    @VisibleForTesting
    fun getItemView(holder: PreferenceViewHolder?) = holder?.itemView

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The base binding runs first so that the custom views are filled after the standard
        // preference fields.
        super.onBindViewHolder(holder)
        bindView(holder)
    }

    companion object {
        /** The lazy body of [copyPopupWindow]. */
        @JvmStatic
        fun createCopyPopupWindow(context: Context) = CopyTextCOUIPopupWindow(context)
    }
}
