/*
 * Holds the photos schema category string, visible only inside this file.
 */
package com.google.android.appfunctions.schema.common.v1.photos

private const val PHOTOS_CATEGORY = "photos"
