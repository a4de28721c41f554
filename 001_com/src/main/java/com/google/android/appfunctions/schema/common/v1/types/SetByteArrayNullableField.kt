/*
 * Wraps an optional ByteArray as an AppSearch bytes property. Namespace and id are ignored when
 * comparing or hashing.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayNullableField")
class SetByteArrayNullableField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.BytesProperty override val value: ByteArray?
) : SetField<ByteArray?> {
    /**
     * contentEquals treats two null arrays as equal and compares non-null arrays byte by byte.
     */
    override fun equals(other: Any?): Boolean =
        other is SetByteArrayNullableField && value.contentEquals(other.value)

    /**
     * A null array hashes to 0.
     */
    override fun hashCode(): Int = value.contentHashCode()
}
