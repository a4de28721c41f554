/*
 * Declares schema "stopMusic" version 1 in category "music": a suspending fun interface whose only
 * input is the AppFunctionContext and which returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(name = "stopMusic", version = 1, category = "music")
public fun interface StopMusic {

  public suspend fun stopMusic(appFunctionContext: AppFunctionContext)
}
