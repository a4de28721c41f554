/*
 * Declares schema "createPersonalPlaylist" version 1 in category "music" as a suspending
 * single-method interface that takes playlist parameters and returns a MusicItem.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  name = "createPersonalPlaylist",
  version = 1,
  category = "music",
)
public fun interface CreatePersonalPlaylist {

  public suspend fun createPersonalPlaylist(
    appFunctionContext: AppFunctionContext,
    createPersonalPlaylistParams: CreatePersonalPlaylistParams,
  ): MusicItem
}
