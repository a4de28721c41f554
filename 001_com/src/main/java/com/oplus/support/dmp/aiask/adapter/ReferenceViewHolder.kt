package com.oplus.support.dmp.aiask.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.aiask.data.NoteReference
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.TodoReference
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.utils.BrandUtils2
import com.oplus.support.dmp.aiask.work.LruBitmapPool
import com.oplus.support.dmp.aiask.work.ThumbnailLoader
import com.support.appcompat.R as AppcompatR

/**
 * When hideName is true, the source label is left out of the metadata line and note content keeps
 * the secondary label colour.
 */
class ReferenceViewHolder(view: View, val hideName: Boolean) : RecyclerView.ViewHolder(view) {

    val rootView: View = view
    val thumbnailView = view.findViewById<COUIRoundImageView>(R.id.ai_ask_item_note_result_icon)
    val titleView = view.findViewById<TextView>(R.id.ai_ask_item_note_result_one_tv)
    val contentView = view.findViewById<TextView>(R.id.ai_ask_item_note_result_two_tv)
    val timeView = view.findViewById<TextView>(R.id.ai_ask_item_note_result_three_tv)

    fun bind(item: Reference) {
        when (item) {
            is NoteReference -> {
                AIAskUtils.setVisibilityIfChanged(View.VISIBLE, timeView)
                // The colour is set on every note bind, in both cases, so a recycled row never
                // keeps the colour of its previous item.
                if (BrandUtils2.isPrimaryColorEnabled && !hideName) {
                    contentView.setTextColor(COUIContextUtil.getAttrColor(rootView.context, AppcompatR.attr.couiColorLabelPrimary))
                } else {
                    contentView.setTextColor(COUIContextUtil.getAttrColor(rootView.context, AppcompatR.attr.couiColorLabelSecondary))
                }
                val titleHighlight = item.titleHighlight
                val titleText = if (titleHighlight != null) {
                    AIAskUtils.toHighlightedSpannable(titleHighlight, rootView.context, true) ?: AIAskUtils.flattenLineBreaks(item.title)
                } else {
                    AIAskUtils.flattenLineBreaks(item.title)
                }
                val textHighlight = item.textHighlight
                val contentText = if (textHighlight != null) {
                    AIAskUtils.toHighlightedSpannable(textHighlight, rootView.context, true) ?: AIAskUtils.flattenLineBreaks(item.text)
                } else {
                    AIAskUtils.flattenLineBreaks(item.text)
                }
                // When both texts are present, the title takes one line above the content. When
                // only one is present, it moves into titleView with two lines and contentView is
                // hidden; for example, a blank title with content "buy milk" shows "buy milk" as a
                // two-line title.
                if (titleText.isNotBlank() && contentText.isNotBlank()) {
                    AIAskUtils.setVisibilityIfChanged(View.VISIBLE, contentView)
                    titleView.maxLines = 1
                    titleView.text = titleText
                    contentView.text = contentText
                } else if (titleText.isNotBlank()) {
                    AIAskUtils.setVisibilityIfChanged(View.GONE, contentView)
                    titleView.maxLines = 2
                    titleView.text = titleText
                } else if (contentText.isNotBlank()) {
                    AIAskUtils.setVisibilityIfChanged(View.GONE, contentView)
                    titleView.maxLines = 2
                    titleView.text = contentText
                }
                // With hideName set, sourceName is empty, so the when below yields the time alone;
                // with both parts present it yields label, separator and time.
                val sourceName = if (!hideName) rootView.context.resources.getString(R.string.ai_ask_note_name) else ""
                val aiSpan = rootView.context.resources.getString(R.string.ai_ask_ai_span)
                val retTime = AIAskUtils.formatRelativeTime(rootView.context, item.updateTime)
                val mergedText = when {
                    sourceName.isNotBlank() && retTime.isNotBlank() -> sourceName + aiSpan + retTime
                    sourceName.isNotBlank() -> sourceName
                    retTime.isNotBlank() -> retTime
                    else -> ""
                }
                timeView.text = mergedText
                if (item.thumbnailUri.isEmpty()) {
                    AIAskUtils.setVisibilityIfChanged(View.GONE, thumbnailView)
                } else {
                    AIAskUtils.setVisibilityIfChanged(View.VISIBLE, thumbnailView)
                    val context = GlobalContext.getContext()
                    // The shared pool is created on first use
                    if (ThumbnailLoader.bitmapPool == null) {
                        ThumbnailLoader.bitmapPool = LruBitmapPool(context)
                    }
                    val request = ThumbnailLoader.ThumbnailRequest(context)
                    request.uri = item.thumbnailUri
                    // This drawable stays shown when the thumbnail source fails to load.
                    thumbnailView.setImageResource(R.drawable.ai_ask_gallery_error)
                    request.loadInto(thumbnailView)
                }
            }
            is TodoReference -> {
                AIAskUtils.setVisibilityIfChanged(View.VISIBLE, timeView)
                AIAskUtils.setVisibilityIfChanged(View.GONE, contentView)
                AIAskUtils.setVisibilityIfChanged(View.GONE, thumbnailView)
                val contentHighlight = item.contentHighlight
                val titleText = if (contentHighlight != null) {
                    AIAskUtils.toHighlightedSpannable(contentHighlight, rootView.context, true) ?: AIAskUtils.flattenLineBreaks(item.content)
                } else {
                    AIAskUtils.flattenLineBreaks(item.content)
                }
                titleView.text = titleText
                titleView.maxLines = 2
                // With alarmTime 0 no time is shown, only the source label.
                if (item.alarmTime != 0L) {
                    // A task counts as expired only when its alarm is in the past and finishTime
                    // is still 0; for example, an alarm one hour ago with finishTime 0 appends a
                    // space and the expired string to the relative time.
                    val expiredText = if (item.alarmTime < System.currentTimeMillis() && item.finishTime == 0L) {
                        " " + rootView.context.resources.getString(R.string.ai_ask_expired)
                    } else {
                        ""
                    }
                    val sourceName = if (!hideName) rootView.context.resources.getString(R.string.ai_ask_note_name) else ""
                    val aiSpan = rootView.context.resources.getString(R.string.ai_ask_ai_span)
                    val timeText = AIAskUtils.formatRelativeTime(rootView.context, item.alarmTime) + expiredText
                    val merged = when {
                        sourceName.isNotBlank() && timeText.isNotBlank() -> sourceName + aiSpan + timeText
                        sourceName.isNotBlank() -> sourceName
                        timeText.isNotBlank() -> timeText
                        else -> ""
                    }
                    timeView.text = merged
                } else {
                    // With no alarm and hideName set there is nothing to show, so timeView is
                    // hidden and its text cleared; the next note bind makes it visible again.
                    timeView.text = if (!hideName) rootView.context.resources.getString(R.string.ai_ask_note_name) else {
                        AIAskUtils.setVisibilityIfChanged(View.GONE, timeView)
                        ""
                    }
                }
            }
        }
    }
}
