/*
 * Feeds a RecyclerView skin board with title rows and square skin tiles built from a list of
 * SkinSummary entries. refresh drops offline skins and replaces the list. Each tile binds a
 * thumbnail, either tinted layers for colour and grid skins or a Glide bitmap for image and online
 * skins, plus a state of selected, masked, downloadable or downloading. Download progress lives in
 * a map from SkinManager: notifyProgress writes it, notifyDownloadComplete and undate clear it,
 * and binding reads it. mSpanCount and panelView must be set before tiles are created, because
 * each tile sizes itself from them.
 */
package com.nearme.note.skin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.garberex.appcompat.progressbar.COUICircleProgressBar
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.glideWithAvailable
import com.nearme.note.view.PressFeedbackHelper
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.repo.skin.bean.SkinSummary
import com.ixlalor.note.R

import java.util.ArrayList

import kotlin.properties.Delegates

class SkinSummaryAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Rows in display order; entries whose id is skin_classify become title rows.
   */
  private var mItemsData = ArrayList<SkinSummary>()
  /**
   * Maps a skin being downloaded to its last progress value; every read and write in this class
   * locks the map itself.
   */
  private var mDownloadingItems = SkinManager.getSkinDownList()

  /**
   * Columns per row; reading it before assignment throws, and SkinViewHolder reads it on creation,
   * so it must be set first.
   */
  var mSpanCount: Int by Delegates.notNull()
  /**
   * Id of the selected skin, compared with each tile's id on bind.
   */
  private var selectSkinId: String? = ""
  /**
   * Lets notifyProgress reach an already bound tile without a full rebind.
   */
  private var mRecyclerView: RecyclerView? = null
  /**
   * Tile edge in pixels, written by each SkinViewHolder on creation and passed to Glide as the
   * load size; it stays 0 until the first tile exists.
   */
  private var itemSize = 0
  /**
   * Must be non-null and already measured before tiles are created, since its width sets the tile
   * size.
   */
  var panelView: View? = null

  companion object {
    const val TAG = "SkinSummaryAdapter"
    const val TYPE_TITLE = 0
    const val TYPE_VIEW = 1
  }

  fun getItem(i: Int): SkinSummary = mItemsData[i]

  override fun getItemCount() = mItemsData.size

  /**
   * Ids equal positions, so an id follows the slot rather than the skin.
   */
  override fun getItemId(position: Int): Long = position.toLong()

  override fun getItemViewType(position: Int): Int {
    return if (mItemsData[position].id == "skin_classify") {
      TYPE_TITLE
    } else {
      TYPE_VIEW
    }
  }

  /**
   * Header row showing a category label from getTitle.
   */
  inner class SkinTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mSkinClassifyName: TextView = itemView.findViewById(R.id.skin_title)

    fun setTitle(title: String?) {
      mSkinClassifyName.text = title
    }
  }

  /**
   * Square tile with a thumbnail, selection and mask, a download icon and a circular progress bar;
   * it is inner so it can read panelView, mSpanCount and itemSize.
   */
  inner class SkinViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mItemContainer: ConstraintLayout = itemView.findViewById(R.id.item_container)
    val mIvBackground: CoverRounderImageView = itemView.findViewById(R.id.iv_skin_bg)
    val mProgress: COUICircleProgressBar = itemView.findViewById(R.id.progress)
    val mDownload: ImageView = itemView.findViewById(R.id.download)
    private val mPressFeedbackHelper = PressFeedbackHelper(itemView)
    /**
     * Current Glide target, kept so the next bind can cancel this load before starting another.
     */
    var thumbnailTarget: CustomTarget<Bitmap>? = null

    init {
      // Example: a width of 1080, a side margin of 48 and a between margin of 24 with 4 columns
      // give (1080 - 96 - 72) / 4 = 228 px per tile.
      val viewWidth = panelView!!.width
      val sideMargins: Int =
        DensityHelper.getDefaultConfigDimension(R.dimen.skin_board_end_padding)
      val betweenMargin: Int =
        DensityHelper.getDefaultConfigDimension(R.dimen.skin_board_between_margin)
      // Square items: mSpanCount items plus their margins fill the panel width
      itemSize = (viewWidth - sideMargins * 2 - betweenMargin * (mSpanCount - 1)) / mSpanCount
      mItemContainer.layoutParams.apply {
        width = itemSize
        height = itemSize
      }
    }

    /**
     * Switches the tile to its downloading look: masked, download icon hidden, progress ring
     * visible at the given value.
     */
    fun setProgress(progress: Int) {
      mIvBackground.showMask(true)
      mDownload.visibility = View.GONE
      mProgress.visibility = View.VISIBLE
      mProgress.progress = progress
    }
  }

  fun refresh(oldData: List<SkinSummary>) {
    // Offline skins are dropped, so positions index only the filtered list.
    val newData = oldData.filterNot {
      SkinData.isOfflineSkin(it.id)
    }
    mItemsData.clear()
    mItemsData.addAll(newData)
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      TYPE_VIEW -> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.skin_board_item, parent, false)
        SkinViewHolder(view)
      }
      else -> {
        val view =
          LayoutInflater.from(parent.context).inflate(R.layout.skin_board_title_item, parent, false)
        SkinTitleHolder(view)
      }
    }
  }

  /**
   * Maps a title row's detail key to its label; unknown or null keys give an empty string.
   */
  fun getTitle(context: Context, detail: String?): String {

    return when (detail) {
      "custom_title" -> context.resources.getString(R.string.custom_title)
      "color_title" -> context.resources.getString(R.string.skin_title_pure_color)
      "grid_title" -> context.resources.getString(R.string.grid_title)
      else -> {
        ""
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val skinSummary = mItemsData[position]

    val context = holder.itemView.context
    if (holder is SkinViewHolder) {
      val isColorItem = SkinData.isColorSkin(skinSummary.id)
      val foregroundId = skinSummary.thumbnail
      val backgroundId = skinSummary.id
      // Clearing the old target stops a load started for the previous item from landing on this
      // recycled tile.
      holder.thumbnailTarget?.let { context.glideWithAvailable()?.clear(it) }
      holder.thumbnailTarget = null
      when {
        isColorItem -> {
          // Colour skins use a two-layer drawable: the background is tinted with the colour named
          // by the skin id, the foreground with the colour named by the thumbnail.
          val pureColorDrawable =
            ContextCompat.getDrawable(context, R.drawable.skin_color_unselected_container) as LayerDrawable
          // Position 0 uses the special white foreground drawable instead of the regular one.
          if (position == 0) {
            pureColorDrawable.setDrawableByLayerId(
              R.id.skin_foreground, ContextCompat.getDrawable(
                context, R.drawable.skin_special_white_color_foreground
              )
            )
          } else {
            pureColorDrawable.setDrawableByLayerId(
              R.id.skin_foreground, ContextCompat.getDrawable(
                context, R.drawable.skin_color_foreground
              )
            )
          }
          pureColorDrawable.findDrawableByLayerId(R.id.skin_background).setTint(
            context.getColor(
              SkinData.getColorIdByResName(
                backgroundId
              )
            )
          )
          pureColorDrawable.findDrawableByLayerId(R.id.skin_foreground).setTint(
            context.getColor(
              SkinData.getColorIdByResName(
                foregroundId
              )
            )
          )
          // Rendered with toBitmap at the drawable's intrinsic size and shown on the tile.
          holder.mIvBackground.setImageBitmap(pureColorDrawable.toBitmap())
        }
        SkinData.isManualSkin(backgroundId) -> {
          val gridSkinDrawable =
            ContextCompat.getDrawable(context, R.drawable.grid_skin_unselected_container) as LayerDrawable
          // Each of the three known grid ids swaps in its own foreground layer; any other manual
          // id keeps the container's default foreground.
          when (backgroundId) {
            "color_skin_grid_line" -> {
              gridSkinDrawable.setDrawableByLayerId(
                R.id.grid_skin_foreground, ContextCompat.getDrawable(
                  context, R.drawable.skin_grid_line_vector
                )
              )
            }
            "color_skin_horizon_line" -> {
              gridSkinDrawable.setDrawableByLayerId(
                R.id.grid_skin_foreground, ContextCompat.getDrawable(
                  context, R.drawable.skin_horizon_line
                )
              )
            }
            "color_skin_grid_dot" -> {
              gridSkinDrawable.setDrawableByLayerId(
                R.id.grid_skin_foreground, ContextCompat.getDrawable(
                  context, R.drawable.skin_grid_dot
                )
              )
            }
          }
          holder.mIvBackground.setImageBitmap(gridSkinDrawable.toBitmap())
        }
        SkinData.isImgSkin(backgroundId) -> {
          // Image skins load the thumbnail value directly; if glideWithAvailable yields null, the
          // ?. chain skips the load and the target stays null.
          holder.thumbnailTarget = context.glideWithAvailable()
            ?.asBitmap()
            ?.load(foregroundId)
            ?.override(itemSize)
            ?.into(object : CustomTarget<Bitmap>() {
              override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                holder.mIvBackground.setImageBitmap(resource)
              }

              override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
        else -> {
          // All remaining skins are fetched from NoteDownloader.baseUrl followed by the thumbnail
          // path.
          holder.thumbnailTarget = context.glideWithAvailable()
            ?.asBitmap()
            ?.load(NoteDownloader.baseUrl + foregroundId)
            ?.override(itemSize)
            ?.addListener(object : RequestListener<Bitmap> {
              override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Bitmap>,
                isFirstResource: Boolean
              ): Boolean {
                // This runs after the status block below, so for a skin with detail it puts back
                // the mask that block cleared; returning false keeps Glide's normal failure
                // handling.
                if (skinSummary.hasDetail()) {
                  holder.mIvBackground.showMask(true)
                  holder.mDownload.visibility = View.GONE
                  holder.mProgress.visibility = View.GONE
                }
                return false
              }

              override fun onResourceReady(
                resource: Bitmap, model: Any, target: Target<Bitmap>?,
                dataSource: DataSource, isFirstResource: Boolean
              ): Boolean = false
            })
            ?.into(object : CustomTarget<Bitmap>() {
              override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                holder.mIvBackground.setImageBitmap(resource)
              }

              override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
      }
      // Selection is recomputed on every bind from selectSkinId.
      holder.mIvBackground.setSelect(skinSummary.id == selectSkinId)

      // The first eleven positions (0 to 10) never show the mask, download icon or progress,
      // whatever their download state.
      if (position < 11) {
        holder.mIvBackground.showMask(false)
        holder.mDownload.visibility = View.GONE
        holder.mProgress.visibility = View.GONE
      } else if (skinSummary.hasDetail()) {
        holder.mIvBackground.showMask(false)
        holder.mDownload.visibility = View.GONE
        holder.mProgress.visibility = View.GONE
      } else {
        // A skin without detail is either downloading, shown with its stored progress, or not yet
        // fetched, shown masked with the download icon.
        val progress = synchronized(mDownloadingItems) { mDownloadingItems[skinSummary] }
        if (progress != null) {
          holder.setProgress(progress)
        } else {
          holder.mIvBackground.showMask(true)
          holder.mDownload.visibility = View.VISIBLE
          holder.mProgress.visibility = View.GONE
        }
      }
    } else if (holder is SkinTitleHolder) {
      holder.setTitle(getTitle(context, mItemsData[position].detail))
    }
  }

  fun setRecyclerView(skinBoard: RecyclerView?) {
    mRecyclerView = skinBoard
  }

  fun setInitSkin(skinId: String?) {
    // A null id falls back to color_skin_white before checkOfflineSkin resolves it; the full
    // rebind then moves the selection mark.
    selectSkinId = SkinData.checkOfflineSkin(skinId ?: "color_skin_white")
    notifyDataSetChanged()
  }

  /**
   * Only forgets the progress; the tile changes on its next bind, which undate triggers.
   */
  fun notifyDownloadComplete(skinSummary: SkinSummary) {
    synchronized(mDownloadingItems) { mDownloadingItems.remove(skinSummary) }
  }

  /**
   * Stores the progress first so a later bind shows it, then updates the tile directly if one is
   * bound at that position.
   */
  fun notifyProgress(skinSummary: SkinSummary, i: Int) {
    synchronized(mDownloadingItems) { mDownloadingItems[skinSummary] = i }
    val position = mItemsData.indexOf(skinSummary)
    val viewHolder = mRecyclerView?.findViewHolderForAdapterPosition(position)
    if (viewHolder is SkinViewHolder) {
      viewHolder.setProgress(i)
    }
  }

  /** The skins the board shows, in order. */
  fun snapshot(): List<SkinSummary> = ArrayList(mItemsData)

  /** Shows the skin of a finished download as downloaded. */
  fun undate(skin: Skin) {
    // A Skin without a skinBean is ignored.
    val summary = skin.skinBean ?: return
    notifyDownloadComplete(summary)
    val position = mItemsData.indexOf(summary)
    // A skin no longer in the list gives -1 and is not rebound.
    if (position >= 0) {
      notifyItemChanged(position)
    }
  }

  /**
   * True while the skin has an entry in the progress map, from its first notifyProgress until
   * notifyDownloadComplete removes it.
   */
  fun isDownloading(skinSummary: SkinSummary): Boolean {
    return synchronized(mDownloadingItems) { mDownloadingItems.containsKey(skinSummary) }
  }

  /**
   * Compares with the id last set by setInitSkin.
   */
  fun isClickOnSameSkin(skinId: String): Boolean {
    return selectSkinId == skinId
  }
}
