/*
 * Mutable value holder for a typed attribute; para and attachmentId may be null.
 */
package com.oplus.cloudkit.metadata

data class AttributeMetaData(
    var type: Int,
    var filename: String,
    var para: String?,
    var attachmentId: String?
)
