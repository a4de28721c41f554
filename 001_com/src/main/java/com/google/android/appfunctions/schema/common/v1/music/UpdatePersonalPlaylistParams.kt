/*
 * Defines the AppSearch document for a playlist update: a required playlist ID plus optional title
 * and item-ID fields, wrapped in SetStringField and SetStringListField.
 */
package com.google.android.appfunctions.schema.common.v1.music

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.music.UpdatePersonalPlaylistParams")
public class UpdatePersonalPlaylistParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty(required = true) public val playlistId: String,
  @Document.DocumentProperty public val title: SetStringField? = null,
  @Document.DocumentProperty public val itemIds: SetStringListField? = null,
) {
  /**
   * Compares only playlistId, title and itemIds; namespace and id play no part, so two params
   * differing only in document identity are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is UpdatePersonalPlaylistParams) return false

    return playlistId == other.playlistId && title == other.title && itemIds == other.itemIds
  }

  /**
   * Hashes exactly the three fields that equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(playlistId, title, itemIds)
  }
}
