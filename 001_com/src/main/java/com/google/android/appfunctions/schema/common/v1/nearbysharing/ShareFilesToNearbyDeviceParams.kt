/*
 * Asks for a list of files, given as Uri documents, to be sent to one target device, stored as an
 * AppSearch document whose equality uses only the target id and the file list.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

@Document(
    name =
        "com.google.android.appfunctions.schema.common.v1.nearbysharing.ShareFilesToNearbyDeviceParams"
)
class ShareFilesToNearbyDeviceParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    @Document.StringProperty(required = true)
    val targetDeviceId: String,
    @Document.DocumentProperty
    val files: List<@JvmSuppressWildcards Uri> = emptyList(),
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is ShareFilesToNearbyDeviceParams) return false
        // List equality is ordered and element by element, so the same files in a different order
        // make two requests unequal.
        return targetDeviceId == other.targetDeviceId && files == other.files
    }

    override fun hashCode(): Int {
        return Objects.hash(targetDeviceId, files)
    }
}
