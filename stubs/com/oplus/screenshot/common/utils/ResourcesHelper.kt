// Stand-in for com.oplus.screenshot.common.utils.ResourcesHelper (screenshot editor SDK): framework dimensions by name.
package com.oplus.screenshot.common.utils

import android.content.Context

object ResourcesHelper {

    /** The framework dimension of that name in pixels, or 0 when the framework has none. */
    @JvmStatic
    fun getDimensionPixelSize(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id == 0) 0 else context.resources.getDimensionPixelSize(id)
    }
}
