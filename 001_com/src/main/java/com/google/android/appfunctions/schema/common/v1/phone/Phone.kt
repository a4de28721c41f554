/*
 * Holds the phone schema category string, visible only inside this file.
 */
package com.google.android.appfunctions.schema.common.v1.phone

private const val PHONE_CATEGORY = "phone"
