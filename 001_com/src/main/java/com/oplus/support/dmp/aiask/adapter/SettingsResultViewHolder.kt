/*
 * Binds a SettingsReference to a settings result row: the title, a description built from an
 * optional settings label and the breadcrumb path, and a logo. The logo is the default settings
 * icon, or an icon id that SettingsMenuIconUtils finds for the top breadcrumb in the settings
 * package's XML. Failing that, it uses that package's application icon. Lookup failures are
 * logged, and the logo view then keeps its current image.
 */
package com.oplus.support.dmp.aiask.adapter

import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.aiask.data.SettingsReference
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.utils.BrandUtils2
import com.oplus.support.dmp.aiask.utils.SettingsMenuIconUtils

class SettingsResultViewHolder(view: View, val hideSettingsName: Boolean) :
    RecyclerView.ViewHolder(view) {

    val rootView: View = view
    val logoView: COUIRoundImageView = view.findViewById(R.id.ai_ask_item_setting_result_logo)
    val titleView: TextView = view.findViewById(R.id.ai_ask_item_setting_result_title)
    val descView: TextView = view.findViewById(R.id.ai_ask_item_setting_result_desc)

    fun bind(item: SettingsReference) {
        titleView.text = item.dataTitle

        var settingsName =
            if (!hideSettingsName) rootView.context.resources.getString(R.string.ai_ask_settings_name) else ""
        val aiSpan = rootView.context.resources.getString(R.string.ai_ask_ai_span)
        val breadCrumbs = item.breadCrumbs
        // Made visible first so that a recycled holder hidden for an earlier item shows again.
        // Only the case with no text below hides it.
        AIAskUtils.setVisibilityIfChanged(View.VISIBLE, descView)
        // Label plus crumbs gives label + aiSpan + crumbs, and a label alone stays as is. A hidden
        // or blank label with crumbs shows the crumbs alone, and with neither the description is
        // hidden.
        if (settingsName.isNotBlank() && breadCrumbs.isNotBlank()) {
            settingsName = settingsName + aiSpan + breadCrumbs
        } else if (settingsName.isBlank()) {
            if (breadCrumbs.isNotBlank()) {
                settingsName = breadCrumbs
            } else {
                AIAskUtils.setVisibilityIfChanged(View.GONE, descView)
                settingsName = ""
            }
        }
        descView.text = settingsName

        var icon: Drawable? = null
        val instance = SettingsMenuIconUtils.getInstance()
        // The menu title is the text before the first '>', trimmed. "Display > Brightness" gives
        // "Display", and blank crumbs give "".
        val menu = breadCrumbs.split(">").firstOrNull()?.trim() ?: ""

        if (BrandUtils2.useDefaultIcon) {
            // 使用默认图标
            icon = SettingsMenuIconUtils.getSettingIcon()
        } else {
            if (instance.settingPackageContext == null) {
                icon = SettingsMenuIconUtils.getSettingIcon()
            } else {
                // getIdentifier returns 0 when the resource is absent, which skips getXml. A
                // NotFoundException is logged and also leaves the parser null.
                val parser = try {
                    val layoutResId = instance.settingPackageContext?.resources
                        ?.getIdentifier(
                            "top_level_settings_oplus",
                            "xml", "com.android.settings"
                        ) ?: 0
                    if (layoutResId > 0) instance.settingPackageContext?.resources?.getXml(
                        layoutResId
                    ) else null
                } catch (e: Resources.NotFoundException) {
                    Logger.e("SettingsMenuIconUtils", "Get XML Fail: ${e.message}")
                    null
                }
                // 解析失败时保持为 0
                var iconId = 0
                // use closes the parser after the lookup, and runCatching drops any failure, so
                // iconId stays 0.
                parser?.use {
                    runCatching {
                        iconId = instance.getIconIdForTitle(parser, menu)
                    }
                }
                // An iconId of 0 falls back to the settings package's application icon. A missing
                // package or denied access is logged and leaves icon null.
                icon = try {
                    if (iconId > 0) instance.getDrawable(iconId) else
                        GlobalContext.getContext().packageManager.getApplicationIcon(
                            "com.android.settings"
                        )
                } catch (e: PackageManager.NameNotFoundException) {
                    Logger.e("SettingsMenuIconUtils", "no package name, $e")
                    null
                } catch (e: SecurityException) {
                    Logger.e("SettingsMenuIconUtils", "no authority, $e")
                    null
                }
            }
        }
        // A null icon leaves the logo view with whatever drawable it already had.
        icon?.let {
            logoView.setImageDrawable(it)
        }
    }
}
