/*
 * Declares the notes category name, visible only inside this file.
 */
package com.google.android.appfunctions.schema.common.v1.notes

private const val NOTES_CATEGORY = "notes"
