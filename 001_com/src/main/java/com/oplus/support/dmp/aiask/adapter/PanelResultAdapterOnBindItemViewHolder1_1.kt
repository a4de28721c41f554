/*
 * Click listener bound to a settings result row: invoking it ignores the view and reports the
 * captured item and list position to the adapter's view model.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View
import com.oplus.dmp.sdk.aiask.data.SettingsReference
import com.oplus.support.dmp.aiask.viewmodel.AiAskClickResultData

/**
 * @see com.oplus.support.dmp.aiask.adapter.BasePanelResultAdapter.onBindViewHolder
 */
internal class PanelResultAdapterOnBindItemViewHolder1_1(
    private val adapter: AIAskResultAdapter,
    private val item: SettingsReference,
    private val position: Int
): Function1<View, Unit> {

    override fun invoke(view: View) {
        // isMore is false, marking a plain result click.
        adapter.mViewModel.onClickResult(AiAskClickResultData(reference = item, isMore = false), position)
    }

}
