/*
 * Click listener that turns off the adapter's settings-first flag and then rebuilds the list from
 * all its items, keeping the current header state.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.View

/**
 * @see com.oplus.support.dmp.aiask.adapter.BasePanelResultAdapter.onBindViewHolder
 */
internal class PanelResultAdapterOnBindItemViewHolder7(
    private val adapter: AIAskResultAdapter
) : (View) -> Unit {

    override fun invoke(p1: View) {
        adapter.isSettingsFirst = false
        adapter.updateItems(newItems = adapter.allItems, isStartSearch = adapter.showHeaders)
    }
}
