package com.oplus.cloudkit.util

import com.nearme.note.activity.richedit.DispatchSupplier0

object ExecutorHolder {

    @JvmField
    val executor = DispatchSupplier0(8)

    /** A check that never holds: what a cleared notebook choice answers. */
    @JvmField
    val EMPTY_EXECUTOR: () -> Boolean = { false }
}
