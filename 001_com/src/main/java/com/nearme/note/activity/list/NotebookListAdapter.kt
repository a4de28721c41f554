/*
 * Backs a RecyclerView of notebooks with a header, a fixed "new notebook" row, one row per folder
 * and a footer card group for the all-notes, uncategorized, encrypted and recently-deleted views.
 * refresh() and refreshCurrentFolder() replace the adapter's state and rebind every row. Folder
 * rows take their folder from getItem() using the adapter position minus the header and the
 * new-notebook row. The footer holder is kept once bound, so count updates can reach it directly.
 * The counts are also cached in fields and applied again when a footer holder is created.
 */
package com.nearme.note.activity.list

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.ResourceUtils
import com.nearme.note.view.PressFeedbackHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem

/**
 * Footer clicks go to the Callback set through initCallback(); the adapter itself never changes
 * the current folder.
 */
class NotebookListAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "NotebookListAdapter"
        const val ITEM_TYPE_HEADER = 0
        const val ITEM_TYPE_CONTENT = 1
        const val ITEM_TYPE_FOOTER = 2
    }

    interface Callback {
        fun onAllNotesLayoutClick()
        fun onUncategorizedLayoutClick()
        fun onEncryptedLayoutClick()
        fun onRecentlyDeleteClick()
    }

    /**
     * Holds only real folders; the header, the new-notebook row and the footer are not in this
     * list.
     */
    private val mFolders = ArrayList<FolderItem>()
    private var mCurrentFolder: FolderInfo? = null
    /**
     * Nothing shown changes the header and footer counts from 1, but every position calculation
     * goes through these fields.
     */
    private var mHeaderCount = 1
    private var mFooterCount = 1
    private var mCallback: Callback? = null
    /**
     * Cached so a footer holder created later can show the latest deleted count in its init block.
     */
    private var mDeleteFolderCount = 0
    /**
     * The most recently bound footer holder; it stays null until the first footer bind, and until
     * then count updates are only cached.
     */
    private var mFolderFooterHolder: FolderFooterHolder? = null
    private var allNotesFolderCount = 0
    private var uncategorizedFolderCount = 0

    fun getHeaderCount(): Int {
        return mHeaderCount
    }

    /**
     * Takes an index into the folder list, not an adapter position; an out-of-range index gives
     * null because runCatching swallows the exception.
     */
    fun getItem(i: Int): FolderItem? {
        return runCatching { mFolders[i] }.getOrNull()
    }

    override fun getItemCount(): Int {
        //头部+内容+尾部+创建笔记按钮 = mHeaderCount + mFolders.size() + mFooterCount + 1
        return this.mFolders.size + mHeaderCount + mFooterCount + 1
    }

    /**
     * The literals match ITEM_TYPE_HEADER, ITEM_TYPE_FOOTER and ITEM_TYPE_CONTENT; the
     * new-notebook row is typed as content.
     */
    override fun getItemViewType(i: Int): Int {
        return if (isHeaderView(i)) {
            0
        } else if (isFooterView(i)) {
            2
        } else {
            1
        }
    }

    fun getListData(): List<FolderItem> {
        return this.mFolders
    }

    fun initCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * With one header, one footer and 3 folders, position 5 gives (5 - 1) - 3 - 1 = 0, so it is
     * the footer; the extra -1 skips the new-notebook row.
     */
    fun isFooterView(i: Int): Boolean {
        val itemCount = (i - mHeaderCount) - mFolders.size - 1
        return itemCount >= 0 && itemCount < mFooterCount
    }

    fun isHeaderView(i: Int): Boolean {
        return i < mHeaderCount
    }

    /**
     * Header rows have nothing to bind and fall through to the log branch.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        when (getItemViewType(i)) {
            ITEM_TYPE_CONTENT -> {
                val holder = viewHolder as FolderHolder
                // The first content position is the new-notebook row, so every flag that a reused
                // folder holder may carry is cleared here.
                if (i == mHeaderCount) {
                    holder.mName.text = mContext.getString(R.string.note_new_notebook)
                    holder.mCount.visibility = View.GONE
                    holder.mImage.drawShadowDrawable = false
                    holder.mImage.drawSelectedDrawable = false
                    holder.mImage.setImageResource(R.drawable.img_add_note_book)
                    holder.mImage.drawEncryptedDrawable = false
                } else {
                    holder.mImage.drawShadowDrawable = true
                    // Positions after the new-notebook row map to folder index i - 1 -
                    // mHeaderCount; with one header, position 2 is folder 0.
                    val item = getItem(i - 1 - mHeaderCount)
                    if (item == null) return
                    // Encrypted folders hide their note count and show the encrypted overlay
                    // instead.
                    val isNotEncrypted = item.encrypted == 0
                    holder.mName.text = FolderInfo.formatFolderName(mContext, item.guid, item.name)
                    holder.mCount.text = "${item.noteCount}"
                    holder.mCount.visibility = if (isNotEncrypted) View.VISIBLE else View.GONE
                    // Highlights the row whose guid matches the current folder; with no current
                    // folder, no row is highlighted.
                    holder.mImage.drawSelectedDrawable = TextUtils.equals(item.guid, mCurrentFolder?.guid)
                    holder.mImage.drawEncryptedDrawable = !isNotEncrypted
                    val cover = item.extra?.getCover()
                    // A named cover is resolved to a drawable id at bind time; if resolving or
                    // setting it throws, the default cover is shown instead.
                    if (!TextUtils.isEmpty(cover)) {
                        runCatching {
                            holder.mImage.setImageResource(ResourceUtils.getResIdByResName(cover!!))
                        }.onFailure {
                            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "在搬家后可能会有笔记本封面资源id加载不到的情况，均显示默认封面")
                            holder.mImage.setImageResource(R.drawable.img_cover_default)
                        }
                    } else if (item.guid == "00000000_0000_0000_0000_000000000002") {
                        holder.mImage.setImageResource(ResourceUtils.getResIdByResName(
                            "img_cover_11")
                        )
                    } else {
                        holder.mImage.setImageResource(R.drawable.img_cover_default)
                    }
                }
            }

            ITEM_TYPE_FOOTER -> {
                // Kept so later count changes can update the footer without a full rebind.
                mFolderFooterHolder = viewHolder as FolderFooterHolder
                setDrawerSelectedColor(mFolderFooterHolder!!)
            }

            else -> NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "onBindViewHolder else")

        }
    }

    /**
     * The view type literals here must stay in step with getItemViewType.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        return when (i) {
            0 -> {
                val inflate =
                    layoutInflater.inflate(R.layout.item_notebook_folder_header, viewGroup, false)
                FolderHeaderHolder(inflate)
            }

            2 -> {
                val inflate =
                    layoutInflater.inflate(R.layout.item_notebook_folder_footer, viewGroup, false)
                FolderFooterHolder(inflate)
            }

            else -> {
                val inflate =
                    layoutInflater.inflate(R.layout.item_drawer_folder, viewGroup, false)
                FolderHolder(inflate)
            }
        }
    }

    /**
     * 设置选中背景色
     */
    private fun setDrawerSelectedColor(footerHolder: FolderFooterHolder) {
        // Every card is first reset to the normal color, so a card selected on an earlier bind is
        // cleared. At most one card is then highlighted, and none if the current folder matches no
        // footer guid.
        val selectedColor = COUIContextUtil.getAttrColor(mContext, R.attr.couiColorCardPressed)
        val normalColor = COUIContextUtil.getAttrColor(mContext, R.attr.couiColorCardBackground)
        COUICardListHelper.refreshCardBg(footerHolder.mAllNotesLayout, normalColor)
        COUICardListHelper.refreshCardBg(footerHolder.mUncategorizedLayout, normalColor)
        COUICardListHelper.refreshCardBg(footerHolder.mEncryptedLayout, normalColor)
        COUICardListHelper.refreshCardBg(footerHolder.mRecentlyDelete, normalColor)
        when {
            TextUtils.equals(FolderInfo.FOLDER_GUID_ALL, mCurrentFolder?.guid) -> {
                COUICardListHelper.refreshCardBg(footerHolder.mAllNotesLayout, selectedColor)
            }
            // This literal guid is compared as the uncategorized folder's id.
            TextUtils.equals("00000000_0000_0000_0000_000000000000", mCurrentFolder?.guid) -> {
                COUICardListHelper.refreshCardBg(footerHolder.mUncategorizedLayout, selectedColor)
            }
            TextUtils.equals(FolderInfo.FOLDER_GUID_ENCRYPTED, mCurrentFolder?.guid) -> {
                COUICardListHelper.refreshCardBg(footerHolder.mEncryptedLayout, selectedColor)
            }
            TextUtils.equals(FolderInfo.FOLDER_GUID_RECENT_DELETE, mCurrentFolder?.guid) -> {
                COUICardListHelper.refreshCardBg(footerHolder.mRecentlyDelete, selectedColor)
            }
        }
    }

    /**
     * Stores the count for future footer holders and updates the bound one, if any, without a
     * rebind.
     */
    fun recentDeleteFolderChanged(count: Int) {
        mDeleteFolderCount = count
        mFolderFooterHolder?.recentDeleteFolderChanged(count)
    }

    /**
     * The pair's first value is the all-notes count and its second the uncategorized count. The
     * list is copied into mFolders, so later changes to the caller's list do not reach the
     * adapter.
     */
    fun refresh(list: List<FolderItem>, currentFolder: FolderInfo?, pair: Pair<Int, Int>) {
        mFolders.clear()
        allNotesFolderCount = pair.first
        uncategorizedFolderCount = pair.second
        mFolders.addAll(list)
        mCurrentFolder = currentFolder
        // The all-notes and uncategorized counts are pushed to the footer here. They are also
        // applied when a footer holder is created.
        mFolderFooterHolder?.allNotesFolderChanged(allNotesFolderCount)
        mFolderFooterHolder?.uncategorizedFolderChanged(uncategorizedFolderCount)
        notifyDataSetChanged()
    }

    /**
     * Only the selection changes, but every row is rebound so the folder highlight and the footer
     * card colors both update.
     */
    fun refreshCurrentFolder(currentFolder: FolderInfo?) {
        mCurrentFolder = currentFolder
        notifyDataSetChanged()
    }

    /**
     * The id is the position, so a folder's id changes whenever rows are inserted or removed above
     * it.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Inner, so its click listeners and init block read the adapter's callback and cached counts.
     */
    inner class FolderFooterHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val mAllNotesCount: TextView = itemView.findViewById(R.id.drawer_all_notes_count)
        val mAllNotesLayout: View = itemView.findViewById(R.id.notes_layout)
        val mUncategorizedLayout: View = itemView.findViewById(R.id.uncategorized_layout)
        val mUncategorizedCount: TextView =
            itemView.findViewById(R.id.drawer_uncategorized_count)

        val mDeleteCount: TextView =
            itemView.findViewById(R.id.drawer_recently_delete_count)
        val mEncryptedLayout: View = itemView.findViewById(R.id.encrypted_layout)

        val mRecentlyDelete: View = itemView.findViewById(R.id.drawer_recently_delete)

        /**
         * The card backgrounds are set once per holder; binds only refresh their colors through
         * setDrawerSelectedColor.
         */
        init {
            COUICardListHelper.setItemCardBackground(itemView.findViewById(R.id.notes_layout), 1)
            COUICardListHelper.setItemCardBackground(itemView.findViewById(R.id.uncategorized_layout), 2)
            COUICardListHelper.setItemCardBackground(itemView.findViewById(R.id.encrypted_layout), 2)
            COUICardListHelper.setItemCardBackground(itemView.findViewById(R.id.drawer_recently_delete), 3)
            // mCallback is read at click time, so a callback set after the holder is created still
            // receives clicks.
            mAllNotesLayout.setOnClickListener {
                mCallback?.onAllNotesLayoutClick()
            }
            mUncategorizedLayout.setOnClickListener {
                mCallback?.onUncategorizedLayoutClick()
            }
            mEncryptedLayout.setOnClickListener {
                mCallback?.onEncryptedLayoutClick()
            }
            mRecentlyDelete.setOnClickListener {
                mCallback?.onRecentlyDeleteClick()
            }
            // A footer holder created after refresh() or recentDeleteFolderChanged() would
            // otherwise show no counts until the next update.
            recentDeleteFolderChanged(mDeleteFolderCount)
            allNotesFolderChanged(allNotesFolderCount)
            uncategorizedFolderChanged(uncategorizedFolderCount)
        }

        fun allNotesFolderChanged(count: Int) {
            mAllNotesCount.text = "$count"
        }

        fun recentDeleteFolderChanged(i: Int) {
            mDeleteCount.text = "$i"
        }

        fun uncategorizedFolderChanged(count: Int) {
            mUncategorizedCount.text = "$count"
        }

    }


    /**
     * The header has no bound data.
     */
    inner class FolderHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImage: DrawerCoverImageView = itemView.findViewById(R.id.cover_image)
        val mName: TextView = itemView.findViewById(R.id.name)
        val mCount: TextView = itemView.findViewById(R.id.count)
        /**
         * The press feedback animates the cover image at base scale 1.0 rather than the whole row.
         */
        private val mPressFeedbackHelper = PressFeedbackHelper(itemView)

        init {
            initViewSize()
            mPressFeedbackHelper.setBaseScale(1.0f)
            mPressFeedbackHelper.setAnimationTarget(mImage)
        }

        /**
         * Sets the cover size from the default-configuration dimensions on the inflated layout
         * params before the row is first laid out.
         */
        private fun initViewSize() {
            val width =
                DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_width)
            val height =
                DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_height)
            val params = mImage?.layoutParams as ViewGroup.MarginLayoutParams
            params.width = width
            params.height = height

        }


    }
}
