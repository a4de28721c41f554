/*
 * Cloneable spans; the helper clones one and casts back.
 */
package com.oplus.richtext.core.spans

interface CopyableSpan : Cloneable {
    object CopyableSpanHelper {
        fun cloneSpan(span: CopyableSpan): CopyableSpan {
            return span.clone() as CopyableSpan
        }
    }
}
