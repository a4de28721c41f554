/*
 * Holds optional en and cn tag string lists for segment data.
 */
package com.oplus.rensalia.eraser.data

data class SegmentTags(var en: List<String>? = null, var cn: List<String>? = null)
