/*
 * Wraps a required ByteArray as an AppSearch bytes property. Namespace and id default to empty
 * strings and play no part in equality or hashing.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayField")
class SetByteArrayField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.BytesProperty(required = true) override val value: ByteArray
) : SetField<ByteArray> {
    /**
     * Compares the bytes by content, because == on arrays would only test identity.
     */
    override fun equals(other: Any?): Boolean =
        other is SetByteArrayField && value.contentEquals(other.value)

    override fun hashCode(): Int = value.contentHashCode()
}
