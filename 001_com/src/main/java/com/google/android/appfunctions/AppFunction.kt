package com.google.android.appfunctions

import androidx.annotation.RestrictTo

/**
 * Annotation to declare a App Schema Functions.
 *
 * @param description: A detailed description of what you app function do.
 * @param displayNameStringRes: Optional display name for the app function when viewed by humans in
 *   the system UI. This should be a string resource id. Default is 0.
 * @param enabledByDefault: Determines the function's availability by default.Default is true.
 * @param restrictCallersWithExecuteAppFunctions: If true, restricts which callers may invoke this
 *   function. Default is false.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
annotation class AppFunction(
    val description: String,
    val displayNameStringRes: Int = 0,
    val enabledByDefault: Boolean = true,
    val restrictCallersWithExecuteAppFunctions: Boolean = false,
)
