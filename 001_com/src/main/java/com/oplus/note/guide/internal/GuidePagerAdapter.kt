/*
 * Builds the guide pager's pages as triples of title string id, content string id and raw video
 * resource id, picking the set from device feature checks. Each page is bound into a ViewHolder
 * that owns one GuidePagerMediaPlayer for that holder's lifetime. Binding sets the texts, rounds
 * the video view's corners and, when a video is present, hands a PlayerSurfaceListener the holder
 * and an android.resource URI. Playback itself hangs off that texture listener, not off the
 * adapter.
 */
package com.oplus.note.guide.internal

import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.oplus.note.baseres.R.string
import com.oplus.note.guide.R.id
import com.oplus.note.guide.R.layout
import com.oplus.note.guide_raw.R.raw
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.notes.aikit.manager.AiKitSupportManager

internal class GuidePagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "GuidePagerAdapter"
    }

    /**
     * Page order is fixed when the adapter is built: two pages when the first feature is enabled,
     * otherwise three, each holding the raw resource id as a decimal string. Only the
     * non-first-feature branch switches to the realme videos when AIGC is supported.
     */
    internal val items: MutableList<Triple<Int, Int, String>> =
        if (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
            mutableListOf(
                Triple(
                    string.guide_title_block_new,
                    string.guide_content_block_new,
                    raw.block.toString()
                ),
                Triple(
                    string.guide_title_menu,
                    string.guide_content_menu,
                    raw.slash_command.toString()
                )
            )
        } else {
            mutableListOf(
                Triple(
                    string.guide_title_block,
                    string.guide_content_block,
                    if (OsConfigurations.isAigcSupported()) {
                        raw.block_realme.toString()
                    } else {
                        raw.block.toString()
                    }
                ),
                Triple(
                    string.guide_title_menu,
                    string.guide_content_menu,
                    if (OsConfigurations.isAigcSupported()) {
                        raw.slash_command_realme.toString()
                    } else {
                        raw.slash_command.toString()
                    }
                ),
                Triple(
                    string.guide_title_edit,
                    string.guide_content_edit,
                    if (OsConfigurations.isAigcSupported()) {
                        raw.mark_point_realme.toString()
                    } else {
                        raw.mark_point.toString()
                    }
                )
            )
        }

    /**
     * The AI page is inserted at index 0, so it is always shown first. For example, with AI kit
     * support and the first feature disabled, there are four pages and the block page moves to
     * position 1.
     */
    init {
        if (AiKitSupportManager.isAiKitSupported()) {
            items.add(
                0,
                Triple(
                    string.guide_title_ai,
                    string.present_note_sp_content_ai,
                    raw.ai_summary.toString()
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The holder is cast without a check, so only holders made by onCreateViewHolder may reach
     * here; a position outside items is ignored by getOrNull.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "init video. ${holder.hashCode()}")
        items.getOrNull(position)?.let { (title, content, mediaUri) ->
            viewHolder.titleView.setText(title)
            viewHolder.descriptionView.setText(content)

            // show the video view and round its corners
            val context = viewHolder.videoView.context
            viewHolder.videoView.apply {
                visibility = if (mediaUri.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                val cornerSize = 12
                val densityScale = context.resources.displayMetrics.density
                // Converts 12 dp to pixels; at density 3.0 this gives 12 * 3.0 + 0.5 = 36.5 px,
                // kept as a float for the outline provider.
                val cornerRadius = (cornerSize * densityScale + 0.5f)
                outlineProvider = RoundedOutlineProvider(cornerRadius)
                // Without clipToOutline the outline would only shape shadows, and the video frames
                // would keep square corners.
                clipToOutline = true
            }

            // only bind the player when there is a video to show
            if (viewHolder.videoView.visibility == View.VISIBLE) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "init video. ${viewHolder.mediaPlayer.hashCode()}")
                // The android.resource scheme followed by the package name and a numeric id
                // resolves the raw resource by id, which is why items stores ids as strings.
                val material = Uri.parse("android.resource://${context.packageName}/$mediaUri")
                viewHolder.videoView.surfaceTextureListener =
                    PlayerSurfaceListener(viewHolder, material)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(layout.guide_pager_item, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Only delegates to the base class; the holder's player is left as it is.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as ViewHolder
        super.onViewRecycled(viewHolder)
    }

    /**
     * Holds one guide page.
     * @property titleView tips title.
     * @property descriptionView tips description.
     * @property videoView texture view that shows the guide video.
     * @property mediaPlayer player bound to [videoView].
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(id.guide_tips_title)
        val descriptionView: TextView = itemView.findViewById(id.guide_tips_description)
        val videoView: AspectRatioTextureView = itemView.findViewById(id.pager_item_vv)

        /**
         * Created once per holder, so the same player wrapper is reused whenever this holder is
         * rebound to another page.
         */
        val mediaPlayer = GuidePagerMediaPlayer()

        init {
            // set font
            COUIChangeTextUtil.adaptFontSize(titleView, 4)
            COUIChangeTextUtil.adaptFontSize(descriptionView, 4)
        }
    }
}
