package com.garberex.appcompat.statement

import android.content.Context

/**
 * UI data class for Privacy Items, including a description value and a detail value.
 */
data class PrivacyItem(
    val titleText: String,
    val summaryText: String
) {

    /**
     * Resolves both strings once at construction, so the item keeps the text of the locale current
     * at that moment and does not follow later configuration changes.
     */
    constructor(context: Context, titleId: Int, summaryId: Int) : this(
        context.getString(titleId),
        context.getString(summaryId),
    )

}
