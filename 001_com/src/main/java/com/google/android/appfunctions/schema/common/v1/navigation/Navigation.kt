/*
 * Defines a file-private constant holding the navigation category name.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

private const val NAVIGATION_CATEGORY = "navigation"
