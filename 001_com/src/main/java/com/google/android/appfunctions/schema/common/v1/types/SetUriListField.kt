/*
 * Wraps a list of Uri values as nested AppSearch documents implementing SetField, with equality
 * and hashing based only on that list.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/** A [SetField] holding a list of [Uri] values. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetUriListField")
class SetUriListField(
    @Document.Namespace val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.DocumentProperty override val `value`: List<Uri>,
) : SetField<List<Uri>> {
    public override fun equals(other: Any?): Boolean {
        return other is SetUriListField && `value` == other.`value`
    }

    /**
     * Hashes only the list, matching equals, so instances differing only in namespace or id share
     * a hash.
     */
    public override fun hashCode(): Int {
        return Objects.hash(`value`)
    }
}
