package com.google.android.appfunctions

/**
 * Creates an [AppFunctionDocument] using the provided [Builder] and [block].
 *
 * @param block The lambda to configure the [Builder].
 * @return The constructed [AppFunctionDocument].
 */
public fun appFunctionDocument(block: AppFunctionDocument.Builder.() -> Unit): AppFunctionDocument =
    AppFunctionDocument.Builder().apply(block).build()

/**
 * Creates an [AppFunctionDocument] using the provided [AppFunctionDocument]
 * [Builder] and suspendable [block].
 *
 * This function allows for asynchronous operations during the construction of the
 * [AppFunctionDocument].
 *
 * @param block The suspendable lambda to configure the [AppFunctionDocument.Builder].
 * @return The constructed [AppFunctionDocument].
 */
public suspend fun suspendAppFunctionDocument(
  block: suspend AppFunctionDocument.Builder.() -> Unit
): AppFunctionDocument = AppFunctionDocument.Builder().apply { block() }.build()
