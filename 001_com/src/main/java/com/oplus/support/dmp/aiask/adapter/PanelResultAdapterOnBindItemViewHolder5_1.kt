/*
 * Click handler capturing a Reference and its position; on click it wraps the item in
 * AiAskClickResultData with isMore false and hands it to the view model.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.support.dmp.aiask.viewmodel.AiAskClickResultData

/**
 * @see com.oplus.support.dmp.aiask.adapter.BasePanelResultAdapter.onBindViewHolder
 */
internal class PanelResultAdapterOnBindItemViewHolder5_1(
    private val adapter: AIAskResultAdapter,
    private val item: Reference,
    private val position: Int
) : (View) -> Unit {

    override fun invoke(p1: View) {
        adapter.mViewModel.onClickResult(AiAskClickResultData(reference = item, isMore = false), position)
    }
}
