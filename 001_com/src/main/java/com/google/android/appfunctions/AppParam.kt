package com.google.android.appfunctions

import androidx.annotation.RestrictTo

/**
 * Annotation to declare a parameter for an app function.
 *
 * @param description A detailed description of what the parameter does.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
annotation class AppParam(
    val description: String,
)
