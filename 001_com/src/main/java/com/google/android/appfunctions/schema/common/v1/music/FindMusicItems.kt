/*
 * Declares schema "findMusicItems" version 1 in category "music" as a fun interface whose
 * suspending method maps search parameters to a list of MusicItem results.
 */
package com.google.android.appfunctions.schema.common.v1.music

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(name = "findMusicItems", version = 1, category = "music")
public fun interface FindMusicItems {

  public suspend fun findMusicItems(
    appFunctionContext: AppFunctionContext,
    findMusicItemsParams: FindMusicItemsParams,
  ): List<MusicItem>
}
