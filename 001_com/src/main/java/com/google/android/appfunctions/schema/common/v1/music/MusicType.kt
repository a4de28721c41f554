/*
 * Defines a string annotation whose companion constants list the allowed music item kinds, seven
 * in all; each constant's value equals its own name.
 */
package com.google.android.appfunctions.schema.common.v1.music

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * SOURCE retention means the annotation only guides lint checks on annotated String values and is
 * absent from compiled classes and at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
  value =
    [
      MusicType.TRACK,
      MusicType.ALBUM,
      MusicType.ARTIST,
      MusicType.PERSONAL_PLAYLIST,
      MusicType.PUBLIC_PLAYLIST,
      MusicType.PODCAST,
      MusicType.RADIO,
    ]
)
public annotation class MusicType {
  public companion object {
    public const val TRACK: String = "TRACK"

    public const val ALBUM: String = "ALBUM"

    public const val ARTIST: String = "ARTIST"

    public const val PERSONAL_PLAYLIST: String = "PERSONAL_PLAYLIST"

    public const val PUBLIC_PLAYLIST: String = "PUBLIC_PLAYLIST"

    public const val PODCAST: String = "PODCAST"

    public const val RADIO: String = "RADIO"
  }
}
