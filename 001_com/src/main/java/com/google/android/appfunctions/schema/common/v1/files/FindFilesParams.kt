/*
 * Carries file search criteria as an AppSearch document: an optional query and file type plus a
 * required result limit, compared and hashed without namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.files

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(
    name = "com.google.android.appfunctions.schema.common.v1.files.FindFilesParams",
)
/**
 * maxCount has no default and is an Int kept in a long property, so callers must supply it.
 */
class FindFilesParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty() val query: String? = null,
    @Document.StringProperty() val fileType: String? = null,
    @Document.LongProperty(required = true) val maxCount: Int
) {
    override fun equals(other: Any?): Boolean {
        return other is FindFilesParams &&
            query == other.query &&
            fileType == other.fileType &&
            maxCount == other.maxCount
    }

    override fun hashCode(): Int = Objects.hash(query, fileType, maxCount)
}
