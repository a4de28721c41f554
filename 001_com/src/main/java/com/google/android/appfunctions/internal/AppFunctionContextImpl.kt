/*
 * Pairs a Context with the calling package name to implement AppFunctionContext.
 */
package com.google.android.appfunctions.internal

import android.content.Context
import com.google.android.appfunctions.AppFunctionContext

internal class AppFunctionContextImpl(
  override val context: Context,
  override val callingPackageName: String
) : AppFunctionContext
