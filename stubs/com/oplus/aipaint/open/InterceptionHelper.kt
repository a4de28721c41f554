// Stand-in for the AI paint SDK's interception helper (outside SDK, not in the tree): hands on to ToastHelper, and
// reads strings from the AI paint app, which is not on this host, so none is found.
package com.oplus.aipaint.open

import android.content.Context

object InterceptionHelper {
    private const val AI_PAINT_PACKAGE = "com.oplus.aipaint"

    @JvmStatic
    fun isInRestrictedMode(context: Context): Boolean = ToastHelper.isZenMode(context)

    /** The AI paint app's string called [name], or null when that app or string is missing. */
    @JvmStatic
    fun getStringByName(context: Context, name: String): String? = runCatching {
        val resources = context.packageManager.getResourcesForApplication(AI_PAINT_PACKAGE)
        resources.getString(resources.getIdentifier(name, "string", AI_PAINT_PACKAGE))
    }.onFailure {
        AppLogger2.error("InterceptionHelper", "getStringByName $name error, ${it.message}")
    }.getOrNull()

    @JvmStatic
    fun showToast(context: Context, text: String?) {
        ToastHelper.toast(context, text)
    }
}
