/*
 * Declares schema "deletePersonalPlaylists" version 1 in category "music": a suspending fun
 * interface that receives a list of playlist IDs and returns nothing.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  name = "deletePersonalPlaylists",
  version = 1,
  category = "music",
)
public fun interface DeletePersonalPlaylists {

  public suspend fun deletePersonalPlaylists(
    appFunctionContext: AppFunctionContext,
    playlistIds: List<String>,
  )
}
