package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Attachment: A file or resource. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.Attachment")
class Attachment(
  /** Namespace. */
  @Document.Namespace val namespace: String = "",
  /** Unique id for Document. */
  @Document.Id val id: String = "",
  /** The name of the file or attachment. */
  @Document.StringProperty(required = true) val displayName: String,
  /** The MIME type of the attachment. */
  @Document.StringProperty val mimeType: String? = null,
  /** The URI of the attachment. */
  @Document.DocumentProperty(required = true) val uri: Uri,
) {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean =
    other is Attachment &&
      displayName == other.displayName &&
      mimeType == other.mimeType &&
      uri == other.uri
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(displayName, mimeType, uri)

  /* Companion object */
  companion object : SetFieldCompanion<Attachment> {
    // Wraps a required attachment; the returned field's equality follows Attachment.equals, which
    // ignores namespace and id, so two attachments with the same name, type and URI compare equal.
    override fun setField(value: Attachment): SetAttachmentField = SetAttachmentField(value = value)

    // Accepts null so a caller can explicitly set the attachment to nothing, distinct from leaving
    // the field untouched.
    override fun setNullableField(value: Attachment?): SetAttachmentNullableField =
      SetAttachmentNullableField(value = value)

    // Wraps the whole list, keeping its order.
    fun setListField(value: List<Attachment>): SetAttachmentListField =
      SetAttachmentListField(value = value)
  }
}
