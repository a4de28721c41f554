/*
 * Static slot for an AuthTracker; ERROR-level deprecation blocks Kotlin references to it.
 */
package com.calnotec

/**
 * 传递tracker的兼容容器
 */
class LegacyTrackerHolder {
    companion object {
        @Deprecated("该字段只用于兼容public的AuthApi", level = DeprecationLevel.ERROR)
        var tracker: AuthTracker? = null
    }
}
