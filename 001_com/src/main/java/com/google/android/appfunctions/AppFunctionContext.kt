package com.google.android.appfunctions

import android.content.Context

/** Provides context information for an AppFunction. */
public interface AppFunctionContext {
  /** The context of the AppFunction. */
  public val context: Context

  /** The package name of the caller of the AppFunction. */
  public val callingPackageName: String
}
