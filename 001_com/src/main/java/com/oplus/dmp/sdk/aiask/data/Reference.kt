/*
 * Abstract highlightable reference with a fixed query scope and a mutable docID that defaults to
 * -1.
 */
package com.oplus.dmp.sdk.aiask.data

abstract class Reference(
    val dataType: QueryScope,
    var docID: Int = -1,
    var originMetadata: String = ""
) : AbsHighlight()
