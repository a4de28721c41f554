package com.google.android.appfunctions.schema.common.v1.camera

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for taking a photo. */
@AppFunctionSchemaDefinition(
    name = "takePhoto",
    category = "camera",
    version = 1,
)
/**
 * The nullable PendingIntent lets implementations report that the photo app cannot be started.
 * Callers must check for null before sending it.
 */
public interface TakePhoto {
    /**
     * Start an app that can take a photo.
     *
     * @param takePhotoParams The parameters for starting a Camera app that can take a photo.
     * @return A `PendingIntent` that can be used to start the camera app in photo mode.
     */
    public suspend fun takePhoto(appFunctionContext: AppFunctionContext, takePhotoParams: TakePhotoParams): PendingIntent?
}
