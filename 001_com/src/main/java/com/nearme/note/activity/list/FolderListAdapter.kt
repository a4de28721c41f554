/*
 * Adapts a folder list to a RecyclerView as one header row, an optional "new notebook" row when
 * type is 0, one row per folder and one footer card. refresh replaces the folder list, the
 * uncategorized count and the current folder, then redraws everything. getItemCount,
 * getItemViewType, isFooterView and onBindViewHolder all use the same slot arithmetic, built from
 * mHeaderCount, getNewNoteBookCount and mFolders.size, so they must change together. The footer
 * holder is kept when bound so later folder binds can reset and reapply its highlight. Selection
 * of the current folder is reported through Callback.isNoteBookSelected.
 */
package com.nearme.note.activity.list

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
 * type picks the variant: 0 adds the new-notebook row and the uncategorized card and can highlight
 * it; 1 can highlight the encrypted card; any non-zero value shows the encrypted card.
 */
class FolderListAdapter(private val mContext: Context, private val type: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "FolderListAdapter"
        const val ITEM_TYPE_HEADER = 0
        const val ITEM_TYPE_CONTENT = 1
        const val ITEM_TYPE_FOOTER = 2

        /**
         * Used both as the starting header count and by initHeader, so the list has one header row
         * at position 0.
         */
        const val TODO_HEADER_COUNT = 1
    }

    private var mHeaderCount = TODO_HEADER_COUNT

    /**
     * One footer slot holds both the uncategorized and the encrypted card; only one of them is
     * visible.
     */
    private var mFooterCount = 1
    private val mFolders: MutableList<FolderItem> = ArrayList()
    private var mDeleteFolderCount: Int = 0
    val headerCount: Int
        get() = mHeaderCount

    /**
     * Compared by guid against each folder and against the footer guids to decide which row or
     * card is highlighted.
     */
    private var mCurrentFolder: FolderInfo? = null
    /**
     * Taken from the second value of the pair passed to refresh and written into the footer on
     * each footer bind.
     */
    private var uncategorizedFolderCount = 0
    /**
     * Stays null until a footer has been bound; after that it points at the most recently bound
     * footer holder.
     */
    private var mFolderFooterHolder: FolderFooterHolder? = null
    private var mCallback: Callback? = null

    /** The normal (type 0) list shows an extra "new notebook" item. */
    private fun getNewNoteBookCount(): Int {
        return if (type == 0) 1 else 0
    }

    /**
     * Takes an index into mFolders, not an adapter position, so callers must first subtract the
     * header and new-notebook rows; any exception, such as a negative or too-large index, yields
     * null.
     */
    fun getItem(index: Int): FolderItem? {
        var item: FolderItem? = null
        try {
            item = mFolders[index]
        } catch (e: Exception) {
            // An out-of-range index yields null
        }
        return item
    }

    /**
     * Ids follow slots, not folders, so a folder that moves gets a new id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Example: type 0 with 3 folders gives 1 + 3 + 1 + 1 = 6 slots; type 1 with 3 folders gives 5.
     */
    override fun getItemCount(): Int {
        return mHeaderCount + mFolders.size + mFooterCount + getNewNoteBookCount()
    }

    /**
     * The header is checked before the footer; everything else, including the new-notebook row, is
     * content and is told apart in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isHeaderView(position) -> {
                ITEM_TYPE_HEADER
            }

            isFooterView(position) -> {
                ITEM_TYPE_FOOTER
            }

            else -> {
                ITEM_TYPE_CONTENT
            }
        }
    }

    /**
     * Returns the adapter's own backing list, so callers see the contents that the next refresh
     * puts there.
     */
    fun getListData(): List<FolderItem> {
        return mFolders
    }

    /**
     * Example: type 0 with 3 folders puts the footer at position 5, since 5 - 1 - 3 - 1 = 0, which
     * is inside [0, mFooterCount).
     */
    fun isFooterView(position: Int): Boolean {
        val index = position - mHeaderCount - mFolders.size - getNewNoteBookCount()
        return index >= 0 && index < mFooterCount
    }

    fun isHeaderView(position: Int): Boolean {
        return mHeaderCount != 0 && position < mHeaderCount
    }

    /**
     * Header rows get no binding; content and footer slots are filled from the current state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_TYPE_CONTENT -> {
                val contentHolder = holder as FolderHolder
                // For type 0 the first content slot is the new-notebook row, for example position
                // 1 with one header.
                if (position == mHeaderCount && type == 0) {
                    contentHolder.mName.text = mContext.getString(R.string.note_new_notebook)
                    contentHolder.mCount.visibility = View.GONE
                    contentHolder.mImage.drawShadowDrawable = false
                    contentHolder.mImage.drawSelectedDrawable = false
                    contentHolder.mImage.setImageResource(R.drawable.img_add_note_book)
                    return
                }

                // Resets what the new-notebook branch turned off, because a recycled holder may
                // have last shown that row; count visibility and selection are also set again
                // below.
                contentHolder.mImage.drawShadowDrawable = true

                // Example: type 0 at position 2 maps to folder index 0; a null item leaves the
                // holder as it was.
                val folderItem: FolderItem = getItem(
                    position - mHeaderCount - if (type == 0) 1 else 0
                ) ?: return

                contentHolder.mName.text = FolderInfo.formatFolderName(mContext, folderItem.guid, folderItem.name)
                contentHolder.mCount.text = folderItem.noteCount.toString()

                // Encrypted folders (encrypted == 1) hide their note count and draw the encrypted
                // overlay.
                val isEncrypted = folderItem.encrypted == 1
                contentHolder.mCount.visibility = if (isEncrypted) View.GONE else View.VISIBLE
                // TextUtils.equals treats two nulls as equal, so with no current folder only a
                // folder whose guid is null would be highlighted.
                if (TextUtils.equals(folderItem.guid, mCurrentFolder?.guid)) {
                    contentHolder.mImage.drawSelectedDrawable = true
                    // Every call to isNoteBookSelected in this adapter passes true; nothing here
                    // reports false.
                    mCallback?.isNoteBookSelected(true)
                } else {
                    contentHolder.mImage.drawSelectedDrawable = false
                }

                contentHolder.mImage.drawEncryptedDrawable = isEncrypted

                // The cover is a resource name resolved at bind time; any Throwable while
                // resolving or setting it is logged at debug level and falls back to the default
                // cover.
                val cover = folderItem.extra?.getCover()
                if (!TextUtils.isEmpty(cover)) {
                    try {
                        contentHolder.mImage.setImageResource(ResourceUtils.getResIdByResName(cover!!))
                    } catch (e: Throwable) {
                        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "在搬家后可能会有笔记本封面资源id加载不到的情况，均显示默认封面")
                        contentHolder.mImage.setImageResource(R.drawable.img_cover_default)
                    }
                } else {
                    contentHolder.mImage.setImageResource(R.drawable.img_cover_default)
                }

                // A content bind resets the footer cards to the normal background and clears their
                // selection, then setDrawerSelectedColor reapplies the highlight that matches the
                // current folder, so only a stale highlight is removed.
                COUICardListHelper.refreshCardBg(
                    mFolderFooterHolder?.uncategorizedLayout,
                    COUIContextUtil.getAttrColor(mContext, R.attr.couiColorCardBackground)
                )
                COUICardListHelper.refreshCardBg(
                    mFolderFooterHolder?.encryptedLayout,
                    COUIContextUtil.getAttrColor(mContext, R.attr.couiColorCardBackground)
                )
                // Clears the footer selection state to match the normal background set just above.
                mFolderFooterHolder?.uncategorizedLayout?.isSelected = false
                mFolderFooterHolder?.encryptedLayout?.isSelected = false
                mFolderFooterHolder?.let { setDrawerSelectedColor(it) }
            }

            // Keeps this holder for later folder binds, applies the footer highlight and writes
            // the uncategorized count.
            ITEM_TYPE_FOOTER -> {
                val footerHolder = holder as FolderFooterHolder
                mFolderFooterHolder = footerHolder
                setDrawerSelectedColor(footerHolder)
                footerHolder.uncategorizedFolderChanged(uncategorizedFolderCount)
            }

            else -> {
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "onBindViewHolder else")
            }
        }
    }

    /**
     * Any view type other than header or footer inflates a folder row, so the new-notebook row
     * uses the folder layout too.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val layoutInflater = LayoutInflater.from(parent.context)

        when (viewType) {
            ITEM_TYPE_HEADER -> {
                val itemView = layoutInflater.inflate(R.layout.item_notebook_folder_header, parent, false)
                viewHolder = FolderHeaderHolder(itemView)
            }

            ITEM_TYPE_FOOTER -> {
                val itemView = layoutInflater.inflate(R.layout.item_notebook_folder_footer, parent, false)
                viewHolder = FolderFooterHolder(itemView)
            }

            else -> {
                val itemView = layoutInflater.inflate(R.layout.item_drawer_folder, parent, false)
                viewHolder = FolderHolder(itemView)
            }

        }
        return viewHolder
    }

    /**
     * Until this is called, selection is not reported, because every report goes through a
     * null-safe call.
     */
    fun initCallback(callback: Callback) {
        mCallback = callback
    }

    fun initHeader() {
        mHeaderCount = TODO_HEADER_COUNT
    }

    fun recentDeleteFolderChanged(deleteCount: Int) {
        mDeleteFolderCount = deleteCount
    }

    /**
     * The incoming list is copied element by element into mFolders, so later changes to the
     * caller's list are not shown until the next refresh; only the second value of uncatCount is
     * used.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh(folderList: List<FolderItem>, currentFolder: FolderInfo?, uncatCount: Pair<Int, Int>) {
        mFolders.clear()
        uncategorizedFolderCount = uncatCount.second
        mFolders.addAll(folderList)
        mCurrentFolder = currentFolder
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshCurrentFolder(currentFolder: FolderInfo?) {
        mCurrentFolder = currentFolder
        notifyDataSetChanged()
    }

    /**
     * Only adds a highlight and never removes one; clearing happens in the content branch of
     * onBindViewHolder before this is called again.
     */
    private fun setDrawerSelectedColor(holder: FolderFooterHolder) {
        when {
            // When type is 0 and the current guid equals this literal, the uncategorized card gets
            // the pressed colour and is marked selected.
            TextUtils.equals("00000000_0000_0000_0000_000000000000", mCurrentFolder?.guid) && type == 0 -> {
                COUICardListHelper.refreshCardBg(
                    holder.uncategorizedLayout,
                    COUIContextUtil.getAttrColor(mContext, R.attr.couiColorCardPressed)
                )
                holder.uncategorizedLayout.isSelected = true
                mCallback?.isNoteBookSelected(true)
            }

            // The encrypted card is highlighted only when type is exactly 1 and the current folder
            // has the encrypted guid.
            TextUtils.equals(FolderInfo.FOLDER_GUID_ENCRYPTED, mCurrentFolder?.guid) && type == 1 -> {
                COUICardListHelper.refreshCardBg(
                    holder.encryptedLayout,
                    COUIContextUtil.getAttrColor(mContext, R.attr.couiColorCardPressed)
                )
                holder.encryptedLayout.isSelected = true
                mCallback?.isNoteBookSelected(true)
            }
        }
    }

    /**
     * Holds the views of one folder or new-notebook row; cover size and press animation are set
     * once per holder, not on each bind.
     */
    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mImage: DrawerCoverImageView

        val mName: TextView

        val mCount: TextView

        val mFolderItem: View
        private val mPressFeedbackHelper: PressFeedbackHelper

        init {
            mImage = itemView.findViewById(R.id.cover_image)
            mName = itemView.findViewById(R.id.name)
            mCount = itemView.findViewById(R.id.count)
            mFolderItem = itemView.findViewById(R.id.folder_item)
            // Press feedback animates only the cover image, starting from a base scale of 1.
            mPressFeedbackHelper = PressFeedbackHelper(itemView)
            initViewSize()
            mPressFeedbackHelper.setBaseScale(1f)
            mPressFeedbackHelper.setAnimationTarget(mImage)
        }

        /**
         * Sizes the cover from default-config dimensions; the cover's layout params must be
         * MarginLayoutParams, or the cast throws.
         */
        private fun initViewSize() {
            val coverImageWidth =
                DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_width)
            val coverImageHeight =
                DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_height)
            val layoutParams = mImage.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = coverImageWidth
            layoutParams.height = coverImageHeight
        }
    }

    inner class FolderHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Its constructor fixes the footer's layout: only one card, chosen by type, stays visible, and
     * the all-notes, recently-deleted and arrow views are hidden.
     */
    inner class FolderFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val allNotesLayout: View

        val uncategorizedLayout: View

        val encryptedLayout: View

        val recentlyDelete: View

        val uncategorizedCount: TextView
        val uncategorizedNext: ImageView
        val encryptedNext: ImageView
        val uncategorizedDivider: View
        val encryptedDivider: View

        init {
            allNotesLayout = itemView.findViewById(R.id.notes_layout)
            uncategorizedLayout = itemView.findViewById(R.id.uncategorized_layout)
            encryptedLayout = itemView.findViewById(R.id.encrypted_layout)
            recentlyDelete = itemView.findViewById(R.id.drawer_recently_delete)
            uncategorizedCount = itemView.findViewById(R.id.drawer_uncategorized_count)
            uncategorizedNext = itemView.findViewById(R.id.uncategorized_next)

            encryptedNext = itemView.findViewById(R.id.encrypted_delete_next)

            uncategorizedDivider = itemView.findViewById(R.id.uncategorized_divider)

            encryptedDivider = itemView.findViewById(R.id.encrypted_divider)

            if (type == 0) { // 非锁定页面
                encryptedLayout.visibility = View.GONE
                uncategorizedLayout.visibility = View.VISIBLE
            } else {
                encryptedLayout.visibility = View.VISIBLE
                uncategorizedLayout.visibility = View.GONE
            }

            allNotesLayout.visibility = View.GONE
            recentlyDelete.visibility = View.GONE

            uncategorizedNext.visibility = View.GONE
            encryptedNext.visibility = View.GONE

            // INVISIBLE rather than GONE, so the dividers still take their space in the layout.
            uncategorizedDivider.visibility = View.INVISIBLE
            encryptedDivider.visibility = View.INVISIBLE


            // Gives the uncategorized count the dp_16 end margin, since its arrow is hidden.
            val lp = uncategorizedCount.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginEnd = mContext.getResources().getDimensionPixelSize(R.dimen.dp_16)


            COUICardListHelper.setItemCardBackground(itemView.findViewById(R.id.uncategorized_layout), 4)
            COUICardListHelper.setItemCardBackground(itemView.findViewById(R.id.encrypted_layout), 4)
        }

        /**
         * Called on every footer bind with the count stored by refresh.
         */
        fun uncategorizedFolderChanged(count: Int) {
            uncategorizedCount.text = count.toString()
        }
    }

    /**
     * isNoteBookSelected is called with true when a folder row or footer card matching the current
     * folder is bound.
     */
    interface Callback {
        fun onAllNotesLayoutClick()
        fun onUncategorizedLayoutClick()
        fun onEncryptedLayoutClick()
        fun onRecentlyDeleteClick()
        fun isNoteBookSelected(selected: Boolean)
    }
}
