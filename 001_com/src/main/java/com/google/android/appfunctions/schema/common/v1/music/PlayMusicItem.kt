/*
 * Declares schema "playMusicItem" version 1 in category "music": a suspending single-method
 * interface taking one music item ID and returning nothing.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(name = "playMusicItem", version = 1, category = "music")
public fun interface PlayMusicItem {

  public suspend fun playMusicItem(appFunctionContext: AppFunctionContext, musicItemId: String)
}
