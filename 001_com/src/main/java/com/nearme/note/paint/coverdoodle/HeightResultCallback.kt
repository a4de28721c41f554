/*
 * Parses a JSON array of title and content heights in dp, converts each to pixels with the given
 * density, and resumes the waiting coroutine with them as a (title, content) pair.
 */
package com.nearme.note.paint.coverdoodle

import com.google.gson.Gson
import com.nearme.note.view.helper.UiHelper
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class HeightResultCallback(
    private val density: Float,
    private val continuation: CancellableContinuation<Pair<Int, Int>>
) : (String) -> Unit {
    override fun invoke(result: String) {
        // The HeightsTypeToken subclass is needed so that Gson keeps the List<Float> element type.
        val heights = Gson().fromJson<List<Float>>(result, HeightsTypeToken().getType())
        // A missing entry counts as 0, so a one-element array such as [40.5] gives a content
        // height of 0.
        val titleHeight = heights.getOrNull(0) ?: 0f
        val titleYF = UiHelper.dp2px(
            titleHeight,
            density
        )
        val contentHeight = heights.getOrNull(1) ?: 0f
        val contentYF = UiHelper.dp2px(
            contentHeight,
            density
        )
        continuation.resume(Pair(titleYF, contentYF))
    }

}
