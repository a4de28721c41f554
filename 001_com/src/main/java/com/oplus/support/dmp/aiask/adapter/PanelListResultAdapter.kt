package com.oplus.support.dmp.aiask.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.oplus.dmp.sdk.aiask.data.NoteReference
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.SettingsReference
import com.oplus.dmp.sdk.aiask.data.TodoReference
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.viewmodel.AiAskClickResultData
import com.oplus.support.dmp.aiask.viewmodel.AIAskViewModel

/**
 * 其他列表（记事本、设置、提醒事项）
 */
class PanelListResultAdapter(private val viewModel: AIAskViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = listOf<Reference>()

    fun update(updates: List<Reference>) {
        // The old list must still be in items when the diff is computed. It is replaced before
        // dispatch, so the notifications that follow read the new list.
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
            is SettingsReference -> {
                TYPE_SETTINGS
            }

            is NoteReference, is TodoReference -> {
                TYPE_NOTE
            }
            else -> {
                TYPE_UNKNOWN
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MainResultAdapter.NoteViewHolder -> {
                holder.bind(items[position])
            }
            is MainResultAdapter.SettingsViewHolder -> {
                // The cast holds because only SettingsReference maps to TYPE_SETTINGS, the one
                // type that creates a SettingsViewHolder.
                holder.bind(items[position] as SettingsReference)
            }
        }
        // Click handler reads the holder's current position at click time, so it stays valid
        // after an update without rebinding.
        AIAskUtils.setThrottledClickListener(holder.itemView) {
            val currentPosition = holder.bindingAdapterPosition
            // NO_POSITION or an index past the current list means the row is leaving, so the tap
            // is ignored.
            if (currentPosition != RecyclerView.NO_POSITION && currentPosition < items.size) {
                viewModel.onClickResult(AiAskClickResultData(items[currentPosition], false), currentPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SETTINGS -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_setting_result, parent, false)
                // The rounded white background is applied once, when the row is created, so a
                // recycled settings row keeps it without being redone on bind.
                itemView.setBackgroundResource(R.drawable.ai_ask_rounded_result_white_bg)
                MainResultAdapter.SettingsViewHolder(itemView, true)
            }
            TYPE_NOTE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_note_result, parent, false)
                itemView.setBackgroundResource(R.drawable.ai_ask_rounded_result_white_bg)
                MainResultAdapter.NoteViewHolder(itemView, viewModel, true)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    companion object {
        private const val TYPE_SETTINGS = 1
        private const val TYPE_NOTE = 2
        private const val TYPE_UNKNOWN = -1
    }
}
