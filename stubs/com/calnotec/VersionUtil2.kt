// Stand-in for the account SDK's version check of the account app (outside SDK, not in the tree). The
// account app's package is not named in the tree: no installed app is taken for it, so its version is 0.
package com.calnotec

import android.content.Context

object VersionUtil2 {
    @JvmStatic
    fun getVersionCode(context: Context): Int = 0
}
