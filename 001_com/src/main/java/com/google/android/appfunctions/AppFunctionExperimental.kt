package com.google.android.appfunctions

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Marks the declaration as experimental AppFunction feature. It's likely that the component's API
 * is subject to change.
 */
@RequiresOptIn(
    message = "Experimental feature for AppFunction. It's likely that the component's API is subject to change."
)
/**
 * BINARY retention keeps the marker in compiled classes, so the opt-in requirement is enforced for
 * callers in other modules.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class AppFunctionExperimental
