/*
 * Click listener for a memory result row; the view argument is unused, and each click forwards the
 * captured MemoryReference and position to onClickResult with isMore false.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import com.oplus.dmp.sdk.aiask.data.MemoryReference
import com.oplus.support.dmp.aiask.viewmodel.AiAskClickResultData

/**
 * @see com.oplus.support.dmp.aiask.adapter.BasePanelResultAdapter.onBindViewHolder
 */
internal class PanelResultAdapterOnBindItemViewHolder3_1(
    private val adapter: AIAskResultAdapter,
    private val item: MemoryReference,
    private val position: Int

) : (View) -> Unit {
    override fun invoke(p1: View) {
        adapter.mViewModel.onClickResult(AiAskClickResultData(reference = item, isMore = false), position)
    }

}
