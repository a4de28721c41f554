// Stand-in for the AI ask SDK's reference list diff (com.oplus.support.dmp.aiask.adapter.ReferenceDiffCallback), written from its
// callers: a reference is the same item when its data type and document id match, and unchanged when it also carries the
// same source metadata.
package com.oplus.support.dmp.aiask.adapter

import androidx.recyclerview.widget.DiffUtil
import com.oplus.dmp.sdk.aiask.data.Reference

class ReferenceDiffCallback(
    private val oldItems: List<Reference>,
    private val newItems: List<Reference>,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]
        return old.javaClass == new.javaClass && old.dataType == new.dataType && old.docID == new.docID
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        areItemsTheSame(oldItemPosition, newItemPosition) &&
            oldItems[oldItemPosition].originMetadata == newItems[newItemPosition].originMetadata
}
