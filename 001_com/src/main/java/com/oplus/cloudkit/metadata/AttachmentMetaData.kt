/*
 * Mutable value holder for an attachment's integer type, id and url.
 */
package com.oplus.cloudkit.metadata

data class AttachmentMetaData(
    var type: Int,
    var id: String,
    var url: String
)
