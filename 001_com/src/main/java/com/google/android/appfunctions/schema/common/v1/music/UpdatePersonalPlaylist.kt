/*
 * Declares schema "updatePersonalPlaylist" version 1 in category "music": a suspending fun
 * interface taking UpdatePersonalPlaylistParams and returning a MusicItem, the same return type as
 * createPersonalPlaylist.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  name = "updatePersonalPlaylist",
  version = 1,
  category = "music",
)
public fun interface UpdatePersonalPlaylist {

  public suspend fun updatePersonalPlaylist(
    appFunctionContext: AppFunctionContext,
    updatePersonalPlaylistParams: UpdatePersonalPlaylistParams,
  ): MusicItem
}
