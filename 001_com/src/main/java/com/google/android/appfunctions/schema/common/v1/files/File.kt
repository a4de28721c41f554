/*
 * Represents a file as an AppSearch document whose id, name and creation time must all be
 * supplied.
 */
package com.google.android.appfunctions.schema.common.v1.files

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.files.File")
class File(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    @Document.StringProperty(required = true) val name: String,
    @Document.DocumentProperty(required = true) val dateCreated: DateTime
) {
    /**
     * Equality includes id but ignores namespace, so files sharing a name and creation time still
     * differ when their ids differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is File &&
            id == other.id &&
            name == other.name &&
            dateCreated == other.dateCreated
    }

    override fun hashCode(): Int = Objects.hash(id, name, dateCreated)
}
