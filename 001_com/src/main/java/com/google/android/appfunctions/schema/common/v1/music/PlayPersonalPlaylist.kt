/*
 * Declares schema "playPersonalPlaylist" version 1 in category "music": a suspending fun interface
 * that receives one playlist ID and returns no value.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(name = "playPersonalPlaylist", version = 1, category = "music")
public fun interface PlayPersonalPlaylist {

  public suspend fun playPersonalPlaylist(appFunctionContext: AppFunctionContext, playlistId: String)
}
