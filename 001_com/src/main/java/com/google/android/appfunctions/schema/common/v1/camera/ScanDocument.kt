package com.google.android.appfunctions.schema.common.v1.camera

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for scanning a document. */
@AppFunctionSchemaDefinition(
    name = "scanDocument",
    category = "camera",
    version = 1,
)
/**
 * Null is a permitted result, for example when no app can scan documents, so the caller must check
 * it before sending the intent. The schema identity comes from the annotation.
 */
public interface ScanDocument {
    /**
     * Start an app that can scan a document.
     *
     * @param scanDocumentParams The parameters for starting a Camera app that can scan a document.
     * @return A `PendingIntent` that can be used to start the camera app in document scanner mode.
     */
    public suspend fun scanDocument(appFunctionContext: AppFunctionContext, scanDocumentParams: ScanDocumentParams): PendingIntent?
}
