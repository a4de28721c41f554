/*
 * Click listener for a row with any Reference: it captures the item and position at bind time and,
 * when clicked, passes them to the view model as a non-more click.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.support.dmp.aiask.viewmodel.AiAskClickResultData

/**
 * @see com.oplus.support.dmp.aiask.adapter.BasePanelResultAdapter.onBindViewHolder
 */
internal class PanelResultAdapterOnBindItemViewHolder2_1(
    private val adapter: AIAskResultAdapter,
    private val item: Reference,
    private val position: Int
) : (View) -> Unit {

    override fun invoke(p1: View) {
        adapter.mViewModel.onClickResult(AiAskClickResultData(reference = item, isMore = false), position)
    }

}
