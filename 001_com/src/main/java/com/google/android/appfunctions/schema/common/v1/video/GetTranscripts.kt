/*
 * Declares the version 1 video getTranscripts contract, a suspend call that maps a list of
 * transcript ids, with a context, to a list of transcripts.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Provides functionality for retrieving video transcripts.
 */
@AppFunctionSchemaDefinition(category = "video", name = "getTranscripts", version = 1)
public interface GetTranscripts {
  public suspend fun getTranscripts(
    appFunctionContext: AppFunctionContext,
    transcriptIds: List<String>,
  ): List<Transcript>
}
