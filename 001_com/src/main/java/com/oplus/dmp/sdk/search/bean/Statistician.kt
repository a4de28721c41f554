package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * Statistician
 *
 * @property name statistician name, read only
 * @property param statistician param, default unused
 */
@Keep
sealed class Statistician(
    private var useBeforeFilter: Boolean = false
) {
    val name: String = this::class.java.simpleName

    /**
     * Placeholder sent when a subclass does not set its own param.
     */
    open var param: String = "__unused_param__"
}
