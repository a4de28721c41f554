/*
 * Declares schema "showPersonalPlaylist" version 1 in category "music", whose suspending method
 * takes a playlist ID and returns an Android PendingIntent instead of a data type.
 */
package com.google.android.appfunctions.schema.common.v1.music

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  name = "showPersonalPlaylist",
  version = 1,
  category = "music",
)
public fun interface ShowPersonalPlaylist {

  public suspend fun showPersonalPlaylist(
    appFunctionContext: AppFunctionContext,
    playlistId: String,
  ): PendingIntent
}
