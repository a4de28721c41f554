/*
 * Builds the rows a RecyclerView shows from three sources: an optional placeholder view, an
 * optional info board, and the note items handed to setNoteItems. These become adapterNoteItems,
 * and footerCount extra positions follow them. Every change to the header flags or the "other"
 * rows runs rebuildItems and then a full notifyDataSetChanged, while setNoteItems notifies only
 * when asked. Header and footer rows wrap views the adapter holds in a fresh FrameLayout. Note
 * rows are bound from the item itself. Selection state lives in the SelectionManager, and every
 * selection change reports the new selectedCount to the selection listener.
 */
package com.nearme.note.activity.richlist

import com.oplus.note.scenecard.todo.ui.animation.HighLightAnimationHelper
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.list.NoteToppedViewHolder
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.list.ToppedUtil
import com.nearme.note.logic.SelectionManager
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * The adapter of the note list (main list and quick-note list): header rows (info board, cloud
 * tips, placeholder, topped/other titles) come before the note rows, an optional footer after.
 * Adapter mode 1 is the list layout, 2 the grid layout.
 */
class RichNoteListAdapter @JvmOverloads constructor(
    @JvmField val mContext: Context,
    folder: Folder? = null,
    private val selectionManager: SelectionManager = SelectionManager()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), NoteAdapterInterface<RichNoteItem> {

    companion object {
        private const val TAG = "RichNoteListAdapter"
        const val MODE_LIST = 1
        const val MODE_GRID = 2
        /**
         * getItemViewType returns this for every position at or past the end of adapterNoteItems,
         * so it must differ from every RichNoteItem view type.
         */
        private const val TYPE_FOOTER = 100
        private const val ANIM_DURATION = 300L

        /**
         * It lives on the companion, so every adapter instance shares one value.
         */
        @JvmStatic
        var gridSpanCount = 2

        /** A list's highlight animation helper (CoverPaintSupplier 2), as the note list's lazy makes it. */
        @JvmStatic
        fun getHighLightAnimationHelper2(): HighLightAnimationHelper = HighLightAnimationHelper()

        /** A row's click, as the row's own click listener: the item callback gets the row's position. */
        @JvmStatic
        fun bindViewClick(view: View, adapter: RichNoteListAdapter) {
            // A view whose parent is not a RecyclerView gets NO_POSITION, and that value is still
            // passed to the callback.
            val position = (view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
            adapter.itemCallback?.setOnItemClick(adapter, view, position)
        }

        /** The footer row's refresh that a bind posts (DispatchRunnable 0): [notifyFooterItemChanged]. */
        @JvmStatic
        fun onBindViewHolderCallback(adapter: RichNoteListAdapter) = adapter.notifyFooterItemChanged()
    }

    /** Clicks and long clicks on a note row go to the list fragment. */
    interface ItemCallback {
        fun setOnItemClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int)
        fun setOnItemLongClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int)
    }

    /**
     * While this is null, row clicks and long clicks do nothing.
     */
    var itemCallback: ItemCallback? = null

    /** Every row shown: headers first, then notes. */
    var adapterNoteItems: MutableList<RichNoteItem> = mutableListOf()
        /**
         * Only rebuildItems replaces this list, so its order is always placeholder, info board,
         * then the note items.
         */
        private set

    /** The notes only, as handed to [setNoteItems]. */
    @JvmField
    var mRealNoteItems: MutableList<RichNoteItem> = mutableListOf()

    /**
     * The complete note set, topped notes included, that switchGrildListToppedDataHandle filters;
     * only setRealTotalNotes sets it.
     */
    private var realTotalNotes: List<RichNoteItem> = listOf()
    private var folderList: List<Folder>? = null
    /**
     * refreshSelectState and craeteAnimation read this to choose between the list and the grid
     * check box.
     */
    private var mode = MODE_LIST
    /**
     * The number of footer positions counted after adapterNoteItems; at 0 the footer refresh
     * methods do nothing.
     */
    private var footerCount = 0
    private var fixedFooterView: View? = null
    private var placeHolderView: View? = null
    private var selectionChangeListener: OnSelectionChangeListener? = null
    /**
     * It is called at the end of each note bind, so it sees a fully filled holder.
     */
    private var onDataLoadedListener: ((NoteViewHolder) -> Unit)? = null
    private var isGroupByPeople = false
    private var cloudHeaderShown = false
    /**
     * When false, rebuildItems leaves out the TYPE_NOTE_OTHER rows.
     */
    private var otherShown = true
    private var headerTipsStatus: Int? = null

    @JvmField
    var mInfoBoard: View? = null

    @JvmField
    var mQuestionViewHelper: Any? = null

    @JvmField
    var mCachedSkinGUID: HashMap<String?, String?>? = HashMap()

    /** 1 while a header row (info board) is shown. */
    @JvmField
    var mIsShowHeader = 0

    /**
     * The guid whose row shows its radio button checked; setCheckedGuid keeps it and redraws the
     * rows concerned.
     */
    @JvmField
    var checkedGuid: String = ""
    @JvmField
    var sortRule = 0
    var isSummary = false

    /** Whether the list is the quick-note window's list. */
    private var quickNote = false

    fun setQuickNote(quickNote: Boolean) {
        this.quickNote = quickNote
    }
    var isCloudTipHeaderHide = true
    var isNoteBookTipHeaderHide = true

    override var currentFolder: Folder? = folder

    override val noteItems: List<RichNoteItem>
        get() = mRealNoteItems

    /**
     * Only TYPE_NOTE items count, so topped and other title rows in the note list are left out.
     */
    override val noteItemCount: Int
        get() = mRealNoteItems.count { it.viewType == RichNoteItem.TYPE_NOTE }

    /**
     * This includes the footer positions, unlike noteItemCount.
     */
    override val itemCountDelegate: Int
        get() = itemCount

    /**
     * Placeholder, info board and questionnaire rows count; with the placeholder and the info
     * board shown this gives 2.
     */
    override val headerCount: Int
        get() = adapterNoteItems.count { isHeaderType(it.viewType) }

    override val selectedNotes: MutableMap<String, RichNoteItem.NoteType>
        get() = selectionManager.selectedGuids

    /**
     * With no current folder the comparison is against null, so the result is false.
     */
    fun isEncryptedFolder(): Boolean = currentFolder?.encrypted == FolderInfo.FOLDER_ENCRYPTED

    private fun isHeaderType(viewType: Int): Boolean = viewType == RichNoteItem.TYPE_PLACEHOLDER ||
        viewType == RichNoteItem.TYPE_INFO_BOARD || viewType == RichNoteItem.TYPE_QUESTIONNAIRE

    /**
     * Example: 2 header rows, 10 note rows and footerCount 1 give 13.
     */
    override fun getItemCount(): Int = adapterNoteItems.size + footerCount

    /**
     * With 12 rows in adapterNoteItems, position 12 and any later position are footers.
     */
    override fun getItemViewType(position: Int): Int =
        if (position >= adapterNoteItems.size) TYPE_FOOTER else adapterNoteItems[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        return when (viewType) {
            RichNoteItem.TYPE_NOTE -> NoteViewHolder(inflater.inflate(R.layout.grid_item_note, parent, false), false, true)
            // Title rows need the adapter and the parent, so this cast requires the parent to be a
            // RecyclerView.
            RichNoteItem.TYPE_NOTE_TOPPED, RichNoteItem.TYPE_NOTE_OTHER -> NoteToppedViewHolder(
                inflater.inflate(R.layout.item_note_folder_header, parent, false), this, parent as RecyclerView
            )
            else -> object : RecyclerView.ViewHolder(headerView(viewType, parent)) {}
        }
    }

    /**
     * Unknown types, or an info board, placeholder or footer view that is not set, get an empty
     * View so a holder can still be created.
     */
    private fun headerView(viewType: Int, parent: ViewGroup): View {
        val view = when (viewType) {
            RichNoteItem.TYPE_INFO_BOARD -> mInfoBoard
            RichNoteItem.TYPE_PLACEHOLDER -> placeHolderView
            TYPE_FOOTER -> fixedFooterView
            else -> null
        } ?: View(parent.context)
        (view.parent as? ViewGroup)?.removeView(view)
        // The wrapper spans the full width and wraps its content, so its height follows the inner
        // view; this is how updatePlaceHolderViewHeight resizes the row.
        return FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header, footer and any other non-note holders keep the content they were created with.
        if (holder !is NoteViewHolder) return
        // An item with an empty or null noteId stops the bind before any holder field is set.
        val item = adapterNoteItems.getOrNull(position) ?: return
        // A note row holds the full note, or only its summary once summaries are generated: the item's own values read either.
        val guid = item.noteId.takeUnless { it.isNullOrEmpty() } ?: return
        holder.mGuid = guid
        holder.mTitle = item.title
        holder.mTopped = item.topTime
        holder.mUpdateTime = item.updateTime
        // Items without loaded data get state 0.
        holder.mState = item.getData()?.richNote?.state ?: 0
        holder.mFolderGuid = item.folderId
        holder.mTextTitle.text = item.title
        holder.mTextTitle.visibility = if (TextUtils.isEmpty(item.title)) View.GONE else View.VISIBLE
        holder.mTextContent.text = item.getText()
        holder.mListDate.text = DateFormatUtils.formatDateTime(mContext, item.updateTime, true)
        // The topped icon shows only for topTime above 0, and the reminder icon only for alarmTime
        // above 0.
        holder.mToppedView.visibility = if (item.topTime > 0) View.VISIBLE else View.GONE
        holder.mRemindIconView.visibility = if (item.alarmTime > 0) View.VISIBLE else View.GONE
        holder.mRadioButton.isChecked = holder.mGuid == checkedGuid
        refreshSelectState(holder)
        // bindingAdapterPosition is read at click time, so a row that has moved since its bind
        // reports its current position.
        holder.mRoot.setOnClickListener { itemCallback?.setOnItemClick(this, it, holder.bindingAdapterPosition) }
        holder.mRoot.setOnLongClickListener {
            itemCallback?.setOnItemLongClick(this, it, holder.bindingAdapterPosition)
            true
        }
        onDataLoadedListener?.invoke(holder)
    }

    /** Shows the check box of the current mode, checked as the selection holds it. */
    fun refreshSelectState(holder: RecyclerView.ViewHolder?) {
        if (holder !is NoteViewHolder) return
        val check = if (mode == MODE_LIST) holder.mListCheckbox else holder.mGridCheckbox
        // Outside selection mode the check box is hidden and unchecked, whatever the manager holds
        // for this guid.
        val inSelection = selectionManager.inSelectionMode()
        holder.mIsEditMode = inSelection
        check.visibility = if (inSelection) View.VISIBLE else View.GONE
        check.isChecked = inSelection && selectionManager.isSelected(holder.mGuid)
    }

    /** Fades the check box in (entering selection mode) or out. */
    fun craeteAnimation(holder: RecyclerView.ViewHolder?, enter: Boolean): Animator? {
        if (holder !is NoteViewHolder) return null
        val check = if (mode == MODE_LIST) holder.mListCheckbox else holder.mGridCheckbox
        // The box is made visible first so that a fade-in can be seen. The animator is returned
        // unstarted for the caller to start.
        check.visibility = View.VISIBLE
        // Entering runs alpha from 0 to 1, leaving runs it from 1 to 0, and when leaving the box
        // is set to GONE once the fade ends.
        return ValueAnimator.ofFloat(if (enter) 0f else 1f, if (enter) 1f else 0f).apply {
            duration = ANIM_DURATION
            addUpdateListener { check.alpha = it.animatedValue as Float }
            if (!enter) {
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        check.visibility = View.GONE
                    }
                })
            }
        }
    }

    override fun setNoteItems(noteItems: List<RichNoteItem>?, shouldNotifyDataChange: Boolean) {
        // A null list becomes empty. The items are copied into a new list, and the rows are always
        // rebuilt even when no notify follows.
        mRealNoteItems = noteItems?.toMutableList() ?: mutableListOf()
        rebuildItems()
        if (shouldNotifyDataChange) notifyDataSetChanged()
    }

    fun setRealTotalNotes(list: List<RichNoteItem>) {
        realTotalNotes = list
    }

    /**
     * After a switch between grid and list: grid mode shows every note, list mode leaves the topped
     * notes out while the folder keeps them folded.
     */
    fun switchGrildListToppedDataHandle(isGrid: Boolean) {
        // The folded flag is stored per folder guid. Example: list mode, folded, 3 notes with
        // topTime 0 and 2 topped notes gives 3 note rows.
        val folded = !isGrid && ToppedUtil.getToppedSharedPreferences(mContext, currentFolder?.guid ?: "")
        setNoteItems(if (folded) realTotalNotes.filter { it.topTime <= 0L } else realTotalNotes, true)
    }

    /**
     * This notifies nothing, so every caller that changes visible rows must notify afterwards.
     */
    internal fun rebuildItems() {
        val items = mutableListOf<RichNoteItem>()
        if (placeHolderView != null) items.add(RichNoteItem(RichNoteItem.TYPE_PLACEHOLDER))
        // The board row needs both the flag and a view set through initHeaderViews.
        if (mIsShowHeader == 1 && mInfoBoard != null) items.add(RichNoteItem(RichNoteItem.TYPE_INFO_BOARD))
        mRealNoteItems.forEach { if (otherShown || it.viewType != RichNoteItem.TYPE_NOTE_OTHER) items.add(it) }
        adapterNoteItems = items
    }

    /**
     * This returns the first item whose loaded note has this localId, or null when none matches.
     */
    fun getRichNoteWithAttachmentsByLocalId(localId: String?): RichNoteWithAttachments? =
        mRealNoteItems.firstOrNull { it.getData()?.richNote?.localId == localId }?.getData()

    /**
     * This returns -1 when no note row matches. Because the index counts header rows, it is usable
     * directly as an adapter position.
     */
    fun getItemIndexByGuid(guid: String?): Int =
        adapterNoteItems.indexOfFirst { it.viewType == RichNoteItem.TYPE_NOTE && it.noteId == guid }

    fun getTopHeaderPosition(): Int = adapterNoteItems.indexOfFirst { it.viewType == RichNoteItem.TYPE_NOTE_TOPPED }

    fun getOtherPosition(): Int = adapterNoteItems.indexOfFirst { it.viewType == RichNoteItem.TYPE_NOTE_OTHER }

    fun setCheckedGuid(guid: String?) {
        // The old row is found before checkedGuid changes, so both the old and the new row are
        // redrawn; an index of -1 is skipped.
        val old = getItemIndexByGuid(checkedGuid)
        checkedGuid = guid ?: ""
        if (old >= 0) notifyItemChanged(old)
        val new = getItemIndexByGuid(checkedGuid)
        if (new >= 0) notifyItemChanged(new)
    }

    fun setFolderList(folders: List<Folder>?) {
        folderList = folders
    }

    fun setIsGroupByPeople(groupByPeople: Boolean) {
        isGroupByPeople = groupByPeople
    }

    fun setOnDataLoadedListener(listener: (NoteViewHolder) -> Unit) {
        onDataLoadedListener = listener
    }

    fun setFooterCount(count: Int) {
        footerCount = count
    }

    fun setFixedFooterView(view: View?) {
        fixedFooterView = view
    }

    fun updateFooterView() {
        if (footerCount > 0) notifyFooterItemChanged()
    }

    fun notifyFooterItemChanged() {
        // The last footer is at itemCount - 1; with 13 items that is position 12, and only that
        // position is refreshed.
        if (footerCount > 0) notifyItemChanged(itemCount - 1)
    }

    /**
     * Unlike addPlaceHolderView, this neither rebuilds nor notifies, so the row appears at the
     * next rebuild.
     */
    fun initPlaceHolderView(view: View) {
        placeHolderView = view
    }

    fun addPlaceHolderView(view: View) {
        placeHolderView = view
        rebuildItems()
        notifyDataSetChanged()
    }

    /**
     * The view's height changes in place without a notify, and only when it already has layout
     * params.
     */
    override fun updatePlaceHolderViewHeight(height: Int) {
        placeHolderView?.layoutParams?.let {
            it.height = height
            placeHolderView?.layoutParams = it
        }
    }

    /**
     * This only stores the view; showInfoBoard is what adds its row.
     */
    override fun initHeaderViews(infoBoardView: View?) {
        mInfoBoard = infoBoardView
    }

    override fun showInfoBoard() {
        // The early return skips a rebuild and a full refresh when the board is already shown.
        if (mIsShowHeader == 1) return
        mIsShowHeader = 1
        rebuildItems()
        notifyDataSetChanged()
    }

    override fun hideInfoBoard() {
        if (mIsShowHeader == 0) return
        mIsShowHeader = 0
        rebuildItems()
        notifyDataSetChanged()
    }

    /** The info board takes its full height only when it has something to show. */
    fun getInfoBoardParamsHeight(notAllowSyncEncryptNoteToCloud: Boolean, hasNotes: Boolean): Int =
        if (notAllowSyncEncryptNoteToCloud || !hasNotes || isCloudTipHeaderHide) 0 else ViewGroup.LayoutParams.WRAP_CONTENT

    fun refreshInfoBoardAndFolderHeaderAndQuestionnaire(hasNotes: Boolean) {
        refreshInfoBoardStep(this, isEncryptedFolder(), hasNotes)
    }

    fun showHeaderViewNoteTips(statusCode: Int? = null) {
        headerTipsStatus = statusCode
        isCloudTipHeaderHide = false
        showInfoBoard()
    }

    fun hideHeaderViewNoteTips() {
        isCloudTipHeaderHide = true
        hideInfoBoard()
    }

    /**
     * Tip and cloud-header calls both drive the single mIsShowHeader flag, so whichever call comes
     * last decides whether the board row shows.
     */
    fun addCloudHeader() {
        cloudHeaderShown = true
        showInfoBoard()
    }

    fun removeCloudHeader() {
        cloudHeaderShown = false
        hideInfoBoard()
    }

    override fun addOther() {
        otherShown = true
        rebuildItems()
        notifyDataSetChanged()
    }

    override fun removeOther() {
        otherShown = false
        rebuildItems()
        notifyDataSetChanged()
    }

    /** Refreshes the visible rows so they show (or drop) their drag state. */
    fun notifyDragStateChanged(dragging: Boolean, firstVisible: Int, lastVisible: Int) {
        // Invalid ranges are ignored. With rows 3 to 7 visible, 5 rows are refreshed, and dragging
        // is passed as the payload.
        if (firstVisible < 0 || lastVisible < firstVisible) return
        notifyItemRangeChanged(firstVisible, lastVisible - firstVisible + 1, dragging)
    }

    /** Background of the highlighted row: rounded to match its place in its group. */
    fun getItemHighLightRes(index: Int): Int = when (adapterNoteItems.getOrNull(index)?.bgPositionType) {
        // Head, tail and middle rows get rounded group backgrounds. Any other value, or an index
        // out of range, gets the grid item background.
        RichNoteItem.TYPE_BG_HEAD -> R.drawable.bg_preference_top
        RichNoteItem.TYPE_BG_TAIL -> R.drawable.bg_preference_bottom
        RichNoteItem.TYPE_BG_MIDDLE -> R.drawable.bg_preference
        else -> R.drawable.bg_grid_item
    }

    override fun setSelectionChangeListener(listener: OnSelectionChangeListener?) {
        selectionChangeListener = listener
    }

    override fun setSortRule(rule: Int) {
        sortRule = rule
    }

    /**
     * Only TYPE_NOTE items take part in selection, so header and title rows can never be selected.
     */
    private fun notesForSelection(): List<RichNoteItem> = mRealNoteItems.filter { it.viewType == RichNoteItem.TYPE_NOTE }

    override fun selectAll() {
        // Both maps are keyed by guid: duplicate ids collapse into one entry, and a null folderId
        // is stored as an empty string.
        val guids = HashMap<String, Pair<RichNoteItem.NoteType, Long>>()
        val folders = HashMap<String, String>()
        notesForSelection().forEach { item ->
            val guid = item.noteId.takeUnless { it.isNullOrEmpty() } ?: return@forEach
            guids[guid] = Pair(item.noteType, item.topTime)
            folders[guid] = item.folderId.orEmpty()
        }
        selectionManager.selectAll(guids, folders)
        notifyDataSetChanged()
        selectionChangeListener?.onSelectionChange(selectionManager.selectedCount)
    }

    /**
     * The notes list's notifySelectionChange reports here whether all its notes are selected; the adapter keeps no
     * copy of it, as it reads the selection from its selection manager.
     */
    fun setSelectAll(selectAll: Boolean) {
    }

    override fun deSelectAll() {
        selectionManager.deSelectAll(true)
        notifyDataSetChanged()
        selectionChangeListener?.onSelectionChange(selectionManager.selectedCount)
    }

    override fun inSelectionMode(): Boolean = selectionManager.inSelectionMode()

    override fun enterSelectionMode() {
        selectionManager.enterSelectionMode()
    }

    override fun exitSelectionMode() {
        selectionManager.leaveSelectionMode(true)
    }

    override fun notifyDataSetChangedDelegate() {
        notifyDataSetChanged()
    }

    override fun recalculateSelectionInfo(noteItems: List<RichNoteItem>?) {
        // With a null list, the current note items are used.
        selectionManager.recalculateSelectionInfoForRichNote(noteItems ?: notesForSelection())
        selectionChangeListener?.onSelectionChange(selectionManager.selectedCount)
    }

    fun isAllSelectedNotesAreEncrypt(): Boolean = selectionManager.isAllSelectedNotesAreEncrypt()

    override fun isAllSelectedNotesAreTopped(): Boolean = selectionManager.isAllSelectedNotesAreTopped()

    override fun getClickItemGuid(position: Int): String? {
        val item = adapterNoteItems.getOrNull(position) ?: return null
        // Non-note rows and out-of-range positions give null.
        return if (item.viewType == RichNoteItem.TYPE_NOTE) item.noteId else null
    }

    override fun isHeaderView(position: Int): Boolean =
        adapterNoteItems.getOrNull(position)?.let { isHeaderType(it.viewType) } ?: false

    /** In selection mode a click toggles the note; otherwise it marks the note as the checked one. */
    override fun onItemClick(position: Int, holder: RecyclerView.ViewHolder?) {
        val item = adapterNoteItems.getOrNull(position) ?: return
        val guid = item.noteId.takeUnless { it.isNullOrEmpty() } ?: return
        // Only the clicked holder's check box is refreshed, because no other row's state changes.
        if (selectionManager.inSelectionMode()) {
            selectionManager.toggle(position, guid, item.topTime, item.noteType, item.folderId) { }
            refreshSelectState(holder)
            selectionChangeListener?.onSelectionChange(selectionManager.selectedCount)
        } else {
            setCheckedGuid(guid)
        }
    }

    override fun getAdapterMode(): Int = mode

    /**
     * The mode is only stored, so check boxes switch between the list and grid variants at their
     * next bind or refresh.
     */
    override fun setAdapterMode(mode: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setAdapterMode $mode")
        this.mode = mode
    }
}
