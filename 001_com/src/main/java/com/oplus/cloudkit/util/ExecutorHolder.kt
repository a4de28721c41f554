package com.oplus.cloudkit.util

import com.nearme.note.activity.richedit.DispatchSupplier0

object ExecutorHolder {

    @JvmField
    val executor = DispatchSupplier0(8)
}
