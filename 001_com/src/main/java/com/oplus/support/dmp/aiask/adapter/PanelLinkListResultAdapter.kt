/*
 * Lists calendar and file references in a panel, reusing the view holders of MainResultAdapter
 * instead of defining its own. update diffs the new list against the current one and takes only a
 * non-null list. FileReference and ThirdFileReference share one row type and one FileViewHolder,
 * which is bound with the plain Reference. Taps are forwarded to the view model with the item and
 * its position at the moment of the tap.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.oplus.dmp.sdk.aiask.data.CalendarReference
import com.oplus.dmp.sdk.aiask.data.FileReference
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.ThirdFileReference
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.viewmodel.AiAskClickResultData
import com.oplus.support.dmp.aiask.viewmodel.AIAskViewModel

// 直接使用 MainResultAdapter 中的 ViewHolder
class PanelLinkListResultAdapter(private val viewModel: AIAskViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = listOf<Reference>()

    fun update(updates: List<Reference>) {
        // The diff is computed before items is replaced. items is swapped before dispatch, so the
        // notifications fired by dispatchUpdatesTo already see the new list.
        val diff = DiffUtil.calculateDiff(ReferenceDiffCallback(items, updates), true)
        items = updates
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is CalendarReference -> {
                TYPE_CALENDAR
            }

            is FileReference, is ThirdFileReference -> {
                TYPE_FILE
            }
            else -> {
                TYPE_UNKNOWN
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MainResultAdapter.CalendarViewHolder -> {
                // The cast holds because only CalendarReference maps to TYPE_CALENDAR, the one
                // type that creates a CalendarViewHolder.
                holder.bind(items[position] as CalendarReference)
            }
            is MainResultAdapter.FileViewHolder -> {
                holder.bind(items[position])
            }
        }
        // Position is read at click time so list changes without a rebind still resolve the
        // current item.
        AIAskUtils.setThrottledClickListener(holder.itemView) {
            val currentPosition = holder.adapterPosition
            // NO_POSITION or an index past the current list means the row is being removed, so the
            // tap is dropped.
            if (currentPosition != RecyclerView.NO_POSITION && currentPosition < items.size) {
                viewModel.onClickResult(AiAskClickResultData(items[currentPosition], false), currentPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CALENDAR -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_calendar_result, parent, false)
                MainResultAdapter.CalendarViewHolder(itemView, true)
            }
            TYPE_FILE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_file_result, parent, false)
                MainResultAdapter.FileViewHolder(itemView, viewModel, true)
            }
            else -> {
                // Any reference other than the calendar or file types arrives here as TYPE_UNKNOWN
                // and raises IllegalArgumentException.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    companion object {
        private const val TYPE_CALENDAR = 3
        private const val TYPE_FILE = 4
        private const val TYPE_UNKNOWN = -1
    }
}
