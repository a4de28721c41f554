/*
 * Click handler that pushes its fixed suggestion text into the container's view model and ignores
 * the clicked view.
 */
package com.oplus.support.dmp.aiask

import android.view.View

internal class SuggestChipClickAction(
    private val container: AIAskContainer,
    private val suggestText: String
) : (View) -> Unit {

    override fun invoke(it: View) {
        container.viewModel.updateSuggestText(suggestText)
    }
}
