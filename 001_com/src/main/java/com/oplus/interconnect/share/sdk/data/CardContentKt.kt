/*
 * Maps CardContent to internal card parameters, converting each text line in turn.
 */
@file:JvmName("CardContentKt")

package com.oplus.interconnect.share.sdk.data

import com.oplus.interconnect.share.InternalSharedCardContentParams

fun CardContent.toInternalCardContentParams(): InternalSharedCardContentParams {
    val builder = InternalSharedCardContentParams.newBuilder()
    // Order is kept; an empty list builds params with no lines.
    val pbTextLines = textLines.map(TextLine::toInternalTextLineParams)
    builder.addAllTextLine(pbTextLines)
    return builder.build()
}
