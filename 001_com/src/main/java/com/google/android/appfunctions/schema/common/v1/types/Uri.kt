package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * The Uri type used to indicate that field should contain a URI.
 *
 * @param namespace The namespace of the document.
 * @param id The id of the document.
 * @param uri The URI that corresponds to the document.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.Uri")
public class Uri(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.StringProperty(required = true) public val uri: String,
) {
  /**
   * Stores the Android Uri's string form, with namespace and id left at their empty defaults.
   */
  public constructor(androidUri: android.net.Uri) : this(uri = androidUri.toString())

  override fun equals(other: Any?): Boolean {
    if (other !is Uri) return false
    // Compares the raw string only, so two spellings of the same address, such as differing case,
    // are unequal.
    return uri == other.uri
  }

  override fun hashCode(): Int {
    return Objects.hash(uri)
  }

  public val androidUri: android.net.Uri
    get() {
      // Parses again on every read, so each access returns a new android.net.Uri instance.
      return android.net.Uri.parse(uri)
    }

  public companion object : SetFieldCompanion<Any> {
    public fun setField(value: Uri): SetUriField {
      return SetUriField(value = value)
    }

    public override fun setField(value: Any): SetField<*> {
      return setField(value = value as Uri)
    }

    public override fun setNullableField(value: Any?): SetField<*> {
      // The cast fails with ClassCastException on any non-Uri value, including an android.net.Uri.
      return setNullableField(value = value as Uri?)
    }

    public fun setListField(value: List<Uri>): SetUriListField {
      return SetUriListField(value = value)
    }

    public fun setNullableField(value: Uri?): SetUriNullableField {
      return SetUriNullableField(value = value)
    }
  }
}
