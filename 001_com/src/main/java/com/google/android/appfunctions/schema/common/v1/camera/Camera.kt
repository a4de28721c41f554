/*
 * Declares a file-private constant holding the camera schema category name.
 */
package com.google.android.appfunctions.schema.common.v1.camera

private const val CAMERA_CATEGORY = "camera"
