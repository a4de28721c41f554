/*
 * Declares the nearby sharing category name, private to this file.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing

private const val NEARBY_SHARING_CATEGORY = "nearby_sharing"
