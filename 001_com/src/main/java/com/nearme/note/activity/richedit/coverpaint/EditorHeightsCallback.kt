/*
 * Parses a JSON list of two dp heights, converts them to pixels with the given density and resumes
 * the suspended caller with the (top, bottom) pair.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.google.gson.Gson
import com.nearme.note.view.helper.UiHelper
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class EditorHeightsCallback(
    private val density: Float,
    private val continuation: CancellableContinuation<Pair<Int, Int>>
) : Function1<String, Unit> {

    override fun invoke(json: String) {
        val heights: List<Float> = Gson().fromJson(json, HeightsTypeToken().type)
        // Absent entries count as 0 dp.
        val topPixels = UiHelper.dp2px(heights.getOrNull(0) ?: 0f, density)
        val bottomPixels = UiHelper.dp2px(heights.getOrNull(1) ?: 0f, density)
        continuation.resume(topPixels to bottomPixels)
    }
}
