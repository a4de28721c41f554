/*
 * Click listener for a gallery result row: on click it sends the captured GalleryReference and its
 * position to the adapter's view model, with isMore false.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import com.oplus.dmp.sdk.aiask.data.GalleryReference
import com.oplus.support.dmp.aiask.viewmodel.AiAskClickResultData

/**
 * @see com.oplus.support.dmp.aiask.adapter.BasePanelResultAdapter.onBindViewHolder
 */
internal class PanelResultAdapterOnBindItemViewHolder6_1(
    private val adapter: AIAskResultAdapter,
    private val item: GalleryReference,
    private val position: Int
) : (View) -> Unit {
    override fun invoke(p1: View) {
        adapter.mViewModel.onClickResult(AiAskClickResultData(reference = item, isMore = false), position)
    }

}
