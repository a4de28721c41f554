/*
 * Groups a paint element's handwriting and text box search entries with its paintId.
 */
package com.oplus.note.repo.note.entity

import androidx.annotation.Keep

@Keep
data class PaintTextSearchEntity(
    var handwriting: HandwritingSearchEntity,
    var textBox: List<TextBoxSearchEntity>,
    var paintId: String // not null
)
