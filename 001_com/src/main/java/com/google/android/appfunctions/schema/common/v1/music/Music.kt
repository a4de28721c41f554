/*
 * Defines a file-private constant holding the music category name.
 */
package com.google.android.appfunctions.schema.common.v1.music

private const val MUSIC_CATEGORY = "music"
