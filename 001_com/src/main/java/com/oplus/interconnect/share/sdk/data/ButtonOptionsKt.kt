/*
 * Builds internal button parameters from ButtonOptions, copying every extras entry into the
 * builder.
 */
@file:JvmName("ButtonOptionsKt")

package com.oplus.interconnect.share.sdk.data

import com.oplus.interconnect.share.InternalSharedButtonParams

fun ButtonOptions.toInternalButtonParams(): InternalSharedButtonParams =
    InternalSharedButtonParams.newBuilder()
        .putAllButtonExtras(buttonExtras)
        .build()
