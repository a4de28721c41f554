/*
 * Finds and loads icons from the Settings app. getIconIdForTitle walks a compiled menu XML and
 * resolves each item's title reference in the Settings package context. When that text equals the
 * given title, it returns the item's icon resource id, and getDrawable loads that id from the same
 * context. The package context is created lazily and cached per instance, and getInstance hands
 * out one shared instance. getSettingIcon loads a drawable by name from this app's own resources.
 */
package com.oplus.support.dmp.aiask.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.common.log.Logger
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class SettingsMenuIconUtils {

    /**
     * Evaluated at most once per instance; a null result after a failure is cached too, so the
     * context is not retried.
     */
    internal val settingPackageContext: Context? by lazy {
        var context: Context? = null
        try {
            context = GlobalContext.getContext().createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.w("SettingsMenuIconUtils", "Settings package not found: ${e.message}")
        } catch (e: SecurityException) {
            Logger.w("SettingsMenuIconUtils", "Permission denied: ${e.message}")
        } catch (e: Exception) {
            Logger.w("SettingsMenuIconUtils", "Unexpected error occurred: ${e.message}")
        }
        context
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: SettingsMenuIconUtils? = null

        @JvmStatic
        fun getInstance(): SettingsMenuIconUtils =
            instance ?: synchronized(SettingsMenuIconUtils::class.java) {
                instance ?: SettingsMenuIconUtils().also { instance = it }
            }

        fun getSettingIcon(): Drawable? {
            var protectedDrawable: Drawable? = null
            // getIdentifier returns 0 when no drawable with this name exists in the app package.
            val defaultId: Int = GlobalContext.getContext().getResources()
                .getIdentifier("ai_ask_setting_icon", "drawable", GlobalContext.getContext().getPackageName())
            if (defaultId != 0) {
                try {
                    protectedDrawable = ContextCompat.getDrawable(GlobalContext.getContext(), defaultId)
                } catch (e: Resources.NotFoundException) {
                    Logger.e("SettingsMenuIconUtils", "Protected Drawable not found: ${e.message}")
                }
            } else {
                Logger.e("SettingsMenuIconUtils", "Resource ID is invalid for ai_ask_gallery_error")
            }
            return protectedDrawable
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun getDrawable(iconId: Int): Drawable? {
        var drawable: Drawable? = null
        try {
            // Ids of 0 or below skip the lookup and return null. This includes the 0 that
            // getIconIdForTitle returns when nothing matches.
            if (iconId > 0) {
                val remoteContext = settingPackageContext
                if (remoteContext != null) {
                    drawable = ContextCompat.getDrawable(remoteContext, iconId)
                }
            }
        } catch (e: Resources.NotFoundException) {
            Logger.e("SettingsMenuIconUtils", "Get Drawable Fail: ${e.message}")
        }
        return drawable
    }

    @Throws(IOException::class)
    fun getIconIdForTitle(parser: XmlResourceParser, menuTitle: String): Int {
        try {
            // Scanning starts at the parser's current event and consumes it without resetting, so
            // the caller must pass a parser positioned at or before the wanted item.
            var type: Int = parser.eventType
            while (type != XmlPullParser.END_DOCUMENT) {
                when (type) {
                    XmlPullParser.START_TAG -> {
                        val title = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "title")
                        if (!title.isNullOrEmpty()) {
                            // Only titles written as "@" plus a number are handled, for example
                            // "@2131230720" gives id 2131230720. Literal title text is ignored.
                            if (title.startsWith("@")) {
                                // A non-numeric reference becomes 0 and falls into the "Empty
                                // Menu" branch. If the Settings context is null, every item is
                                // skipped.
                                val titleResId: Int = title.substring(1).toIntOrNull() ?: 0
                                settingPackageContext?.let {
                                    if (titleResId > 0) {
                                        val titleText = it.resources.getString(titleResId, it.theme)
                                        // 不换行连字符替换为普通连字符后再比较
                                        val newMenuTitle = menuTitle.replace('\u2011', '-')
                                        if (titleText == newMenuTitle) {
                                            val iconId = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "icon")
                                            // If the matching item has no icon reference, scanning
                                            // continues, so a later item with the same title can
                                            // still supply one.
                                            if ((!iconId.isNullOrEmpty()) && (iconId.length > 1) && (iconId.startsWith("@"))) {
                                                val iconResId = iconId.substring(1).toIntOrNull() ?: 0
                                                Logger.d("SettingsMenuIconUtils", "****ICONID**** = $iconResId")
                                                // let is inline, so this return leaves
                                                // getIconIdForTitle itself, not just the lambda.
                                                return iconResId
                                            }
                                        }
                                    } else {
                                        Logger.e("SettingsMenuIconUtils", "Empty Menu")
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
                // IOException from next() propagates to the caller as declared; only
                // XmlPullParserException is caught below.
                type = parser.next()
            }
        } catch (e: XmlPullParserException) {
            Logger.e("SettingsMenuIconUtils", "XmlPullParserException: ${e.message}")
        }
        // 0 means no matching item with an icon was found, or parsing failed.
        return 0
    }
}
