/*
 * Base filter carrying its concrete class name, a params string that subclasses fill in, and a
 * field name.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

@Keep
sealed class Filter {
    val name = this::class.java.simpleName
    var params = ""
    var fieldName = UNUSED_FIELD

    companion object {
        const val UNUSED_FIELD = "__unused_field__"
    }
}
