package com.nearme.note.activity.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.garberex.appcompat.tooltips.COUIToolTips
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.entity.ToDoItem
import com.nearme.note.drag.AlphaStateHelper
import com.nearme.note.drag.DragDiffCallBack
import com.nearme.note.drag.DragDiffDataProvider
import com.nearme.note.drag.DragStatePayload
import com.nearme.note.util.DateUtil
import com.nearme.note.util.fixCOUIToolTipsLeaks
import com.nearme.note.viewmodel.ToDoListItemViewModel
import com.nearme.note.viewmodel.TodoSharedViewModel
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudSyncCardAnimHelper
import com.oplus.cloudkit.view.CloudSyncCardView
import com.oplus.note.databinding.SimpleBinding
import com.oplus.note.databinding.ToDoListItemBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.utils.SysDragManager
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Comparator
import java.util.Objects
import java.util.UUID
import kotlin.math.max

class TodoAdapter constructor(
    lifecycleOwner: LifecycleOwner,
    todoSharedViewModel: TodoSharedViewModel
) :
    ListAdapter<ToDoItem, RecyclerView.ViewHolder>(TodoItemDiffCallback()), ItemTouchHelperAdapter {

    /**
     * Set through setmRecyclerView. setData, its commit callback and notifyByManual all read it,
     * so reaching any of them first throws UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView: COUIPercentWidthRecyclerView

    private var mSelectionMode = false
    private var mDragMode = false // 用于长列表是否处于拖拽模式
    /**
     * Holds holders bound as to-do rows. They are added in onBindViewHolder, removed in
     * onViewRecycled, and pruned on each bind when their adapter position is negative.
     */
    private val mVisibleViewHolders = mutableSetOf<TodoViewHolder>()
    /**
     * The list last passed to submitList. onItemMove swaps its entries in place, and getItemOrNull
     * and getFinishCount index into it directly.
     */
    private var mList = mutableListOf<ToDoItem>()

    /**
     * Only decides whether the cloud header row is shown or hidden during bind. The header item
     * stays in the list either way.
     */
    private var mIsShowHeader = false
    /**
     * False from setData until submitList's commit callback runs, so callers can tell whether the
     * latest list has been applied.
     */
    @JvmField
    var hasSubmit = true
    private var mLifecycleOwner = lifecycleOwner
    @JvmField
    var mIsTwoPanel: Boolean = false
    /**
     * Receives every drag event, and is handed to each to-do row's view model and to the group
     * row's click listeners.
     */
    private val mCallback = todoSharedViewModel.mToDoAdapterCallback

    private var mTodoCloudHeaderViewHolder: TodoCloudHeaderViewHolder? = null

    private var mHeadTipsLayout: View? = null

    /**
     * The text header a drag last crossed; getFinishCount counts the rows below it.
     */
    private var mToDoItemHeader: ToDoItem? = null
    /**
     * Filled by checkLoadTwoPanelData only on a two-panel parent update. mAllCount counts type 1
     * rows and mDoneCount those with a finish time; the group row shows both.
     */
    private var mAllCount = 0
    private var mDoneCount = 0
    /**
     * Stored by setData. The group row selects the all card when this is 0 and the done card
     * otherwise.
     */
    private var mCurrentTodoType = 0

    /**
     * Height of the placeholder row. setPlaceHolderViewHeight sets it, and it is applied both when
     * the placeholder view is created and on each bind.
     */
    private var mPlaceHolderViewHeight = 0

    /**
     * Only stored and returned here; nothing else in this adapter reads it.
     */
    private var mIsDragging = false
    private var mTshareVm = todoSharedViewModel

    fun setDragging(isDragging: Boolean) {
        mIsDragging = isDragging
    }

    fun isDragging(): Boolean {
        return mIsDragging
    }

    private fun isDragMode(): Boolean {
        return mDragMode
    }

    private fun isSelectionMode(): Boolean {
        return mSelectionMode
    }

    /**
     * The row kind comes from the item itself, so onCreateViewHolder and onBindViewHolder both
     * branch on itemType. Types -1, 0, -2 and 2 have dedicated holders; anything else becomes a
     * to-do row.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).itemType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A View can have only one parent, so the shared header layout is detached from any
        // earlier parent before it is wrapped in a new holder.
        if (viewType == -1) {
            // 云同步头部
            if (mHeadTipsLayout?.getParent() != null) {
                (mHeadTipsLayout?.getParent() as ViewGroup).removeView(mHeadTipsLayout)
            }
            // With no layout set this throws, so setHeadTipsLayout must be called before a header
            // item reaches the list.
            return mHeadTipsLayout?.let { TodoCloudHeaderViewHolder(it) } ?: throw NullPointerException()
        } else if (viewType == 0) {
            // 文字分组头
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.to_do_item_header, parent, false)
            return TodoTextHeaderViewHolder(view)
        } else if (viewType == -2) {
            // 占位
            val view = View(parent.context)
            // The placeholder is sized from mPlaceHolderViewHeight at creation and kept invisible,
            // so it only takes up space.
            val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                mPlaceHolderViewHeight
            )
            view.layoutParams = params
            view.visibility = View.INVISIBLE
            return TodoPlaceHolderViewHolder(view)
        } else if (viewType == 2) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onCreateViewHolder ITEM_TYPE_CHILD_GROUP"
            )
            // The group row's binding is used only for its root view; the holder finds its child
            // views by id.
            val binding =
                DataBindingUtil.inflate<SimpleBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.todo_group_layout,
                    parent,
                    false
                )
            return TodoChildGroupViewHolder(binding.root)
        }

        // Every other view type becomes a to-do row, whose data binding observes the adapter's
        // lifecycle owner.
        val binding = DataBindingUtil.inflate<ToDoListItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.to_do_item,
            parent,
            false
        )
        binding.setLifecycleOwner(mLifecycleOwner)

        /**
         * 根据文字的 fontMetrics 让勾选框与首行文字居中对齐
         * */
        val fontMetrics = binding.checkboxContainer.paint.fontMetrics
        val distanceTop = -fontMetrics.top
        val distanceAscent = -fontMetrics.ascent
        val distanceDescent = fontMetrics.descent
        val distanceBottom = fontMetrics.bottom
        val params = binding.checkbox.layoutParams as ViewGroup.MarginLayoutParams
        // Half the difference between the text's full line height and the R.dimen.dp_24 size. For
        // example, top -28, ascent -24, descent 6, bottom 8 and a 24 px dimension give (28 + 8 -
        // 24) / 2 = 6, so the top margin grows by 6 px.
        val floatExp =
            (max(distanceTop, distanceAscent) + max(distanceDescent, distanceBottom) - MyApplication.getAppContext().resources.getDimensionPixelSize(
                R.dimen.dp_24
            )) / 2.00f
        // toInt truncates, so an offset of 5.5 adds 5. A negative result moves the checkbox up.
        params.topMargin = (params.topMargin + floatExp).toInt()
        return TodoViewHolder(binding)
    }

    /**
     * Left empty; RecyclerView calls the payload overload further down, which does all the
     * binding.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    /**
     * Publishes the reordered mList to the shared view model before the callback runs, so the
     * callback can read the new order.
     */
    override fun onItemClear(source: RecyclerView.ViewHolder) {
        mTshareVm.moveSortList = mList
        mCallback.onItemClear(source)

    }

    /**
     * Called for each step of a drag. Both positions are read before the swap, so source and
     * target still refer to the pre-move rows.
     */
    override fun onItemMove(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        var sourcePosition = source.getBindingAdapterPosition()
        val targetPosition = target.getBindingAdapterPosition()
        val sourceToDo = mList[sourcePosition]
        val targetToDo = mList[targetPosition]
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "--onItemMove-- sourcePosition: " + sourcePosition + "  targetPosition: " + targetPosition
        )
        // Crossing a text header moves the row between the two groups. A row coming from below
        // (source index greater than target) loses its finish time, a row from above gets the
        // current time, and the header's count text is rewritten.
        if (targetToDo.itemType == 0) {
            var adjacentDone = false
            if (sourcePosition > targetPosition) {
                //说明上一叠未完成下一叠已完成,下滑
                adjacentDone = true
            }
            // Only to-do rows change their finish state; other kinds still move but keep their
            // data.
            if (sourceToDo.itemType == 1) {
                if (adjacentDone) {
                    sourceToDo.toDo?.finishTime = null
                    sourceToDo.toDo?.setIsSort(true)
                    notifyByManual(sourceToDo, sourcePosition)
                } else {
                    sourceToDo.toDo?.finishTime = Calendar.getInstance().time
                    sourceToDo.toDo?.setIsSort(true)
                    notifyByManual(sourceToDo, sourcePosition)
                }
            }
            // Remembered so getFinishCount can find the header's index.
            mToDoItemHeader = targetToDo
            // Counted before the swap. With 10 rows and the header at 6 there are 3 rows below it:
            // a row moving from 7 onto 6 gives 2, and a row from 5 gives 4.
            var finishedNum = if (adjacentDone) {
                getFinishCount() - 1
            } else {
                getFinishCount() + 1
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onItemMove finishedNum: $finishedNum"
            )

            val localTextTwoPanel =
                mTshareVm.getApplication<android.app.Application>()
                    .getString(R.string.todo_completed_with_count, finishedNum)

            targetToDo.toDo?.content = localTextTwoPanel
            targetToDo.toDo?.setIsSort(true)
            // notifyByManual repaints the on-screen view directly, without dispatching an item
            // change to RecyclerView.
            notifyByManual(targetToDo, targetPosition)
        }
        // mList is swapped in place and the move is announced, so the adapter and RecyclerView
        // stay in step for the next onItemMove.
        Collections.swap(mList, sourcePosition, targetPosition)
        notifyItemMoved(sourcePosition, targetPosition)
        mCallback.onItemMove(sourceToDo, targetToDo)
    }

    /**
     * Counts the rows after the remembered header; size 10 with the header at 6 gives 10 - 6 - 1 =
     * 3. If mToDoItemHeader is null or not in mList, indexOf returns -1 and the result is the
     * whole list size.
     */
    private fun getFinishCount(): Int {
        val headerNum: Int = mList.indexOf(mToDoItemHeader)
        return mList.size - headerNum - 1
    }

    /**
     * Start and end of a move are forwarded unchanged to the shared callback.
     */
    override fun onItemMoveEnd(source: RecyclerView.ViewHolder?) {
        mCallback.onItemMoveEnd(source)
    }

    override fun onItemMoveStart(source: RecyclerView.ViewHolder) {
        mCallback.onItemMoveStart(source)
    }

    /**
     * Uses the iterator's remove so entries can be dropped while walking the set. A holder no
     * longer attached to the adapter reports a negative position.
     */
    private fun clearInvalidVisibleViewHolders(): Unit {
        val iterator: MutableIterator<TodoViewHolder> = mVisibleViewHolders.iterator();
        while (iterator.hasNext()) {
            val holder: TodoViewHolder = iterator.next()
            if (holder.getAdapterPosition() < 0) {
                iterator.remove();
            }
        }
    }

    /**
     * The item count is unchanged. The full rebind lets the header bind animate the card in or out
     * according to mIsShowHeader.
     */
    fun addCloudHeader() {
        mIsShowHeader = true;
        notifyDataSetChanged();
    }

    fun removeCloudHeader() {
        mIsShowHeader = false;
        notifyDataSetChanged();
    }

    /**
     * Diffs the adapter's items through DragDiffCallBack with move detection off and dispatches
     * the result, so rows update in place. Drag payloads are handled by the DragStatePayload
     * branch in onBindViewHolder.
     */
    fun notifyDragStateChanged(drag: Boolean, visibleFrom: Int, visibleTo: Int) {
        val diffResult = DiffUtil.calculateDiff(
            DragDiffCallBack(
                object : DragDiffDataProvider {

                    // Only to-do rows can count as selected.
                    override fun isItemSelected(pos: Int): Boolean {
                        val item = getItem(pos)
                        return (item.itemType == 1) && item.isSelected
                    }

                    // Both bounds are inclusive: a range from 3 to 7 covers five rows.
                    override fun isVisible(pos: Int): Boolean {
                        return pos >= visibleFrom && pos <= visibleTo
                    }

                    override fun isDrag(): Boolean {
                        return drag
                    }

                    override fun itemCount(): Int {
                        return this@TodoAdapter.itemCount
                    }
                }), false
        )

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Builds a debug string such as [2:1a2b3c, 3:4d5e6f], giving the adapter position and identity
     * hash of each tracked holder, ordered by position.
     */
    private fun formatVisibleViewHolders(): String {
        val sb: StringBuilder = StringBuilder()
        sb.append("[")

        var firstAppended: Boolean = false

        val sortedVisibleViewHolders: MutableList<TodoViewHolder> = ArrayList(mVisibleViewHolders)
        sortedVisibleViewHolders.sortWith(TodoPositionComparator())
        for (holder in sortedVisibleViewHolders) {
            if (firstAppended) {
                sb.append(", ")
            }
            sb.append(holder.getAdapterPosition()).append(":").append(Integer.toHexString(holder.hashCode()))

            firstAppended = true
        }

        sb.append("]")

        return sb.toString()
    }

    /**
     * Keeps mVisibleViewHolders limited to holders still tied to rows; only to-do holders are ever
     * added to it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is TodoViewHolder) {
            mVisibleViewHolders.remove(holder)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onViewRecycled: mVisibleViewHolders.remove(): holder=" + holder
            )
        }
    }

    fun getIsShowHeader(): Boolean {
        return mIsShowHeader
    }

    /**
     * Must be set before a header row (view type -1) is created, because that row reuses this same
     * view.
     */
    fun setHeadTipsLayout(layout: View?) {
        mHeadTipsLayout = layout
    }

    inner class TodoViewHolder(binding: ToDoListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Scale reached when the row is lifted. It is declared above the init block so it already
         * holds 1.1 when the animators are built, since property initializers and init blocks run
         * in declaration order.
         */
        private var mScale: Float = 1.1F
        val mBinding: ToDoListItemBinding
        private lateinit var mSelectedAnimator: AnimatorSet
        private lateinit var mDropAnimator: AnimatorSet
        var mItemViewModel: ToDoListItemViewModel

        /**
         * The animators only touch itemView and mScale, so they can be built before mBinding is
         * assigned.
         */
        init {
            initSelectAnimator()
            initDropAnimator()

            mBinding = binding
            // The fetcher looks the item up by the current adapterPosition each time, so after a
            // move the view model reads the row it now shows. getItemOrNull returns null for
            // NO_POSITION, which is -1.
            mItemViewModel = ToDoListItemViewModel(mCallback, object :
                ToDoListItemViewModel.ToDoItemFetcher {
                override fun getItem(): ToDoItem? {
                    return getItemOrNull(adapterPosition)
                }

                override fun isValid(): Boolean {
                    return adapterPosition != RecyclerView.NO_POSITION
                }
            })
            // Each row gets its own tooltip instance, dismissed by a touch outside it.
            val tips: COUIToolTips = COUIToolTips(
                binding.getRoot().getContext(),
                1
            )
            fixCOUIToolTipsLeaks(binding.getRoot(), tips)
            tips.setDismissOnTouchOutside(true)
            mItemViewModel.setTips(tips)

            binding.setViewModel(mItemViewModel)
        }

        /**
         * Reverses the select animation: scale goes from mScale back to 1 and elevation from 16 to
         * 0 over 400 ms, followed by haptic feedback when it ends.
         */
        private fun initDropAnimator() {
            val scaleXDrop: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "scaleX", mScale, 1.0f)
            val scaleYDrop: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "scaleY", mScale, 1.0f)
            val elevationDrop: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "elevation", 16f, 0f)

            val mDropAnimator: AnimatorSet = AnimatorSet()
            this.mDropAnimator = mDropAnimator
            mDropAnimator.setDuration(400)
            this.mDropAnimator.setInterpolator(PathInterpolatorCompat.create(0.15f, 0f, 0f, 1f))
            this.mDropAnimator.play(scaleXDrop).with(scaleYDrop).with(elevationDrop)
            this.mDropAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    itemView.performHapticFeedback(
                        302, 0
                    )
                }
            })
        }

        /**
         * Lift animation: scale goes from 1 to mScale and elevation from 0 to 16, all over 300 ms,
         * with elevation on a different curve from the scale.
         */
        private fun initSelectAnimator() {
            val elevationAnimator: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "elevation", 0f, 16f)
            elevationAnimator.setDuration(300)
            elevationAnimator.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f))

            val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "scaleX", 1.0f, mScale)
            scaleXAnimator.setDuration(300)
            scaleXAnimator.setInterpolator(PathInterpolatorCompat.create(0.15f, 0f, 0f, 1f))

            val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "scaleY", 1.0f, mScale)
            scaleYAnimator.setDuration(300)
            scaleYAnimator.setInterpolator(PathInterpolatorCompat.create(0.15f, 0f, 0f, 1f))

            mSelectedAnimator = AnimatorSet()
            mSelectedAnimator.play(scaleXAnimator).with(scaleYAnimator).with(elevationAnimator)
        }

        /**
         * Full bind, used when no payload arrives. It pushes the item into the view model, then
         * sets the mode-dependent views from the adapter's current flags.
         */
        fun bind(entity: ToDoItem) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "TodoViewHolder bind:")
            mItemViewModel.toDoItem.value = (entity)
            // True only for a local to-do whose source package resolves to a non-empty app name.
            mItemViewModel.isLocal.value = ((entity.toDo.isLocal
                    && !TextUtils.isEmpty(
                com.heytap.baselib.database.AppInfoUtil.getAppName(
                    itemView.context,
                    entity.toDo.fromPackage
                )
            )))
            mBinding.checkboxContainer.setSelectionMode(isSelectionMode())

            mBinding.alarmTextTime.saveAndEndAnimator()
            updateContainerView()

            // Alpha and translation are reset because the selection fade animations may have
            // changed them on a reused view.
            mBinding.icFormPackage.setVisibility(if (isSelectionMode()) View.VISIBLE else View.GONE)
            mBinding.icFormPackage.setAlpha(1f)
            mBinding.icFormPackage.setTranslationX(0f)
            mBinding.icFormPackage.setState(if (entity.isSelected) 2 else 0)
            mBinding.icFormPackage.setPadding(0, 0, 0, 0)

            // Applies pending binding changes now rather than on the next frame, so the row is
            // complete before layout.
            mBinding.executePendingBindings()
        }

        /**
         * Selection-only update driven by a SelectionPayload; the rest of the row is left
         * untouched.
         */
        fun bindWithPayload(selected: Boolean) {
            mBinding.icFormPackage.setState(if (selected) 2 else 0)
        }

        /**
         * The checkbox is hidden in selection mode. In drag mode the background is hidden and
         * contentTopView is shown instead.
         */
        fun updateContainerView() {
            mBinding.checkbox.setVisibility(if (isSelectionMode()) View.GONE else View.VISIBLE)
            mBinding.backgroundItem.setVisibility(if (isDragMode()) View.GONE else View.VISIBLE)
            mBinding.contentTopView.setVisibility(if (isDragMode()) View.VISIBLE else View.GONE)
        }


        /**
         * The adapter sets mSelectionMode before calling this, so updateContainerView hides the
         * checkbox at once. The selection mark then fades in from 0 and is made visible when the
         * fade starts.
         */
        fun enterSelectionMode() {
            updateContainerView()

            val checkBox = mBinding.icFormPackage
            checkBox.alpha = 0F
            checkBox.animate().alpha(1F)
                .setInterpolator(PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f))
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        mBinding.checkboxContainer.setSelectionMode(true)
                        checkBox.visibility = View.VISIBLE
                    }
                })
                .start()
        }

        /**
         * Clears the mark and fades it out. Only when the fade ends are the checkbox restored and
         * the mark hidden, so the swap is not seen mid-fade.
         */
        fun exitSelectionMode() {
            deSelect()
            val checkBox = mBinding.icFormPackage
            checkBox.alpha = 1F
            checkBox.animate().alpha(0F)
                .setInterpolator(PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f))
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        updateContainerView()
                        mBinding.checkboxContainer.setSelectionMode(false)
                        checkBox.visibility = View.GONE
                    }
                })
                .start()
        }


        fun deSelect() {
            mBinding.icFormPackage.setState(0)
        }

        /**
         * A running lift is jumped to its end values first, so the drop starts from the scaled,
         * raised state instead of competing with it.
         */
        fun onItemDrop() {
            if (mSelectedAnimator != null && mSelectedAnimator.isRunning()) {
                mSelectedAnimator.end()
            }
            mDropAnimator.start()
        }

        /**
         * Likewise, a running drop is ended before the row lifts again.
         */
        fun onItemSelected() {
            if (mDropAnimator != null && mDropAnimator.isRunning()) {
                mDropAnimator.end()
            }
            mSelectedAnimator.start()
        }

        /**
         * Gives each to-do row a bottom margin of R.dimen.dp_12, creating wrap-content params when
         * the view has none.
         */
        fun updateParams() {
            var params: ViewGroup.MarginLayoutParams? =
                itemView.layoutParams as RecyclerView.LayoutParams?
            val dp1 = MyApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_12)
            if (params == null) {
                params = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
            params.setMargins(0, 0, 0, dp1)
            itemView.layoutParams = params
        }
    }

    /**
     * A null list is ignored and leaves the previous state in place. Item prefetch is turned off
     * while the diff runs and back on in submitList's commit callback, where hasSubmit also
     * becomes true.
     */
    fun setData(
        dataList: List<ToDoItem>?,
        isTwoPanel: Boolean,
        todoType: Int,
        isParentListUpdate: Boolean
    ) {
        if (dataList == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setData return null data")
            return
        }
        mIsTwoPanel = isTwoPanel
        mCurrentTodoType = todoType
        val layoutManager = mRecyclerView.getLayoutManager()
        if (layoutManager != null) {
            mRecyclerView.getLayoutManager()?.setItemPrefetchEnabled(false)
        }
        hasSubmit = false
        // Only a parent-list update in two-panel mode is reduced by checkLoadTwoPanelData;
        // otherwise the items are copied as they are.
        mList = checkLoadTwoPanelData(dataList, isParentListUpdate && isTwoPanel)
        submitList(mList) {
            hasSubmit = true
            if (mRecyclerView.getLayoutManager() != null) {
                mRecyclerView.getLayoutManager()?.setItemPrefetchEnabled(true)
            }
        }
    }


    /**
     * 处理双栏情况下的数据
     */
    private fun checkLoadTwoPanelData(
        itemList: List<ToDoItem>,
        isParentListUpdate: Boolean
    ): MutableList<ToDoItem> {
        val localList: MutableList<ToDoItem> = ArrayList<ToDoItem>()
        // Type 1 rows are counted and dropped, type 0 headers are dropped, and other kinds are
        // kept. For example, three to-dos (one finished), a header and a placeholder give
        // mAllCount 3, mDoneCount 1 and the list [placeholder, group].
        if (isParentListUpdate) {
            mAllCount = 0
            mDoneCount = 0
            for (item in itemList) {
                if (item.itemType == 1) {
                    mAllCount++
                    if (item.toDo.getFinishTime() != null) {
                        mDoneCount++
                    }
                } else if (item.itemType != 0) {
                    localList.add(item)
                }
            }

            val todo: ToDo = ToDo()
            todo.localId = UUID.randomUUID()
            localList.add(ToDoItem(todo, 2))
        } else {
            // A new list is built in both branches, so mList is never the caller's own list
            // object.
            localList.addAll(itemList)
        }

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "setData mIsTwoPanel=" + mIsTwoPanel + ",size=" + localList.size
        )

        return localList
    }

    /**
     * Bounds-checked lookup into mList; -1 (NO_POSITION) and indexes past the end give null.
     */
    fun getItemOrNull(position: Int): ToDoItem? {
        if (position < 0 || position >= mList.size) {
            return null
        }
        return mList[position]
    }

    /**
     * Rows match when localId and isRemoved both agree, so a row whose isRemoved flips is treated
     * as removed and re-added rather than changed.
     */
    class TodoItemDiffCallback : DiffUtil.ItemCallback<ToDoItem>() {
        override fun areItemsTheSame(oldItem: ToDoItem, newItem: ToDoItem): Boolean {
            return (oldItem.toDo.localId == newItem.toDo.localId && oldItem.isRemoved == newItem.isRemoved)
        }

        /**
         * Contents match only if isRemoved, globalId, content, completion, selection, alarm time,
         * the alarm-expired flag and extra all agree; any difference causes a change.
         */
        override fun areContentsTheSame(oldItem: ToDoItem, newItem: ToDoItem): Boolean {
            val isRemovedTheSame = oldItem.isRemoved == newItem.isRemoved

            val oldToDo = oldItem.toDo
            val newToDo = newItem.toDo
            val localIdEquals = Objects.equals(oldToDo?.globalId, newToDo?.globalId)
            val contentEquals = TextUtils.equals(oldToDo?.content, newToDo?.content)

            val isFinishEquals = oldToDo?.isComplete == newToDo?.isComplete

            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "oldTodo local id: " + oldToDo?.localId
            )
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "newTodo local id: " + newToDo.localId
            )

            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "areContentsTheSame: " + isFinishEquals
            )
            val isSelectedEquals = oldItem.isSelected == newItem.isSelected

            val localAlarmTimeEquals =
                DateUtil.areDateEquals(oldToDo?.alarmTime, newToDo?.alarmTime)
            val localExpiredEquals = oldToDo?.isAlarmExpired == newToDo?.isAlarmExpired

            val localExtraEquals = Objects.equals(oldToDo?.extra, newToDo?.extra)

            return isRemovedTheSame && localIdEquals && contentEquals && isFinishEquals
                    && isSelectedEquals
                    && localAlarmTimeEquals && localExpiredEquals
                    && localExtraEquals
        }

        /**
         * A change in selection yields a SelectionPayload, so only the mark is updated. Otherwise
         * the base implementation returns null and the row is fully rebound.
         */
        override fun getChangePayload(oldItem: ToDoItem, newItem: ToDoItem): Any? {
            return if (oldItem.isSelected == newItem.isSelected) {
                super.getChangePayload(oldItem, newItem)
            } else {
                ToDoItem.SelectionPayload(newItem.isSelected)
            }
        }
    }

    inner class TodoCloudHeaderViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(
            itemView
        ) {
    }

    inner class TodoTextHeaderViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {

    }

    /**
     * ToDo添加元素占位
     */
    inner class TodoPlaceHolderViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {
    }

    /**
     * Receives row and drag events from the adapter. onItemDragStateChanged has an empty default,
     * so implementers may skip it.
     */
    interface Callback {
        fun onDrag(
            source: ToDoItem,
            view: View?,
            resetDrag: Runnable?,
            needStartRealDrag: Boolean,
            dragManager: SysDragManager?
        )

        fun onItemClear(source: RecyclerView.ViewHolder)

        fun onItemMove(source: ToDoItem, target: ToDoItem)

        fun onItemClick(source: ToDoItem)

        fun onItemMoveEnd(source: RecyclerView.ViewHolder?)

        fun onItemMoveStart(source: RecyclerView.ViewHolder?)

        fun onItemChecked(target: ToDoItem, check: Boolean)

        fun onItemLongClick(target : ToDoItem,holder: RecyclerView.ViewHolder, itemView: View?, resetDrag: Runnable?, dragManager: SysDragManager?)

        fun hasSelectionMode(): Boolean

        fun onItemDragStateChanged(drag: Boolean) {
        }

        fun onGroupItemClick(hideFinishedTodo: Boolean?)
    }

    /**
     * The flag is set first, then on-screen rows are restyled. Rows bound later read the flag in
     * updateContainerView.
     */
    fun enterDragMode() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "enterDragMode")
        mDragMode = true

        for (holder in mVisibleViewHolders) {
            holder.updateContainerView()
        }
    }

    /**
     * Each tracked holder runs its fade-in. Rows bound later get the mark's visibility from bind.
     */
    fun enterSelectionMode() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "enterSelectionMode")
        mSelectionMode = true

        for (holder in mVisibleViewHolders) {
            holder.enterSelectionMode()
        }
    }

    fun exitDragMode() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "exitDragMode")
        mDragMode = false
        for (holder in mVisibleViewHolders) {
            holder.updateContainerView()
        }
    }

    /**
     * Holders clear their mark and fade it out. The isSelected values in the data are not changed
     * here.
     */
    fun exitSelectionMode() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "exitSelectionMode")
        mSelectionMode = false
        for (holder in mVisibleViewHolders) {
            holder.exitSelectionMode()
        }
    }

    /**
     * 全部 / 已完成 两个分组入口
     */
    inner class TodoChildGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Any of the four views may be missing from the layout, so each one is nullable and every
         * use checks for null.
         */
        val allLayout: COUICardListSelectedItemLayout?
        val allCountView: TextView?
        val doneLayout: COUICardListSelectedItemLayout?
        val doneCountView: TextView?

        //用来标记，是不是需要切换，隐藏下，已完成一叠
        var lastHideDone = false

        /**
         * Clicking the all card reports false to onGroupItemClick, and the done card reports true.
         */
        init {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "TodoChildGroupHolder create")
            allLayout = itemView.findViewById(R.id.csi_todo_list_all)
            doneLayout = itemView.findViewById(R.id.csi_todo_list_done)
            allCountView = itemView.findViewById(R.id.tv_todo_list_all_count)
            doneCountView = itemView.findViewById(R.id.tv_todo_list_done_count)
            if (allLayout != null) {
                allLayout.setMarginHorizontal(0)
                COUICardListHelper.setItemCardBackground(
                    allLayout, 1
                )
                allLayout.setOnClickListener {
                    mCallback.onGroupItemClick(
                        false
                    )
                }
            }
            if (doneLayout != null) {
                doneLayout.setMarginHorizontal(0)
                COUICardListHelper.setItemCardBackground(
                    doneLayout, 3
                )
                doneLayout.setOnClickListener { mCallback.onGroupItemClick(true) }
            }
        }

        /**
         * A null layout is logged and ignored.
         */
        fun setItemLayoutSelected(itemLayout: COUICardListSelectedItemLayout?, focused: Boolean) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "setItemLayoutSelected focused " + focused
            )
            if (itemLayout == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setItemLayoutSelected view null ")
                return
            }
            itemLayout.setIsSelected(focused)
        }

        /**
         * Marks one card selected and the other not; either argument may be null.
         */
        fun updateSelectedLayouts(
            focusLayout: COUICardListSelectedItemLayout?,
            unFocusLayout: COUICardListSelectedItemLayout?
        ) {
            if (focusLayout != null) {
                setItemLayoutSelected(focusLayout, true)
            }
            if (unFocusLayout != null) {
                setItemLayoutSelected(unFocusLayout, false)
            }
        }
    }

    /**
     * Posted to the row's view so it runs after the current bind. It builds one spoken description
     * from the title and the alarm text and sets it on alarmTextTime.
     */
    class TodoTalkbackRunnable(private val viewHolder: TodoViewHolder) : Runnable {
        override fun run() {
            // Leading and trailing whitespace and control characters are trimmed. If the text ends
            // with an ellipsis, every ellipsis is removed, so "Buy milk…" becomes "Buy milk".
            val title: String = viewHolder.mBinding.checkboxContainer.text.toString().trim { it <= ' ' }
            var talkback = title
            if (talkback.endsWith("…")) {
                talkback = talkback.replace("…", "")
            }
            // The alarm's own content description is appended only when the alarm view is visible
            // and shows text.
            if (viewHolder.mBinding.alarmText.visibility == View.VISIBLE && !viewHolder.mBinding.alarmText.text.toString()
                    .isEmpty()
            ) {
                talkback += viewHolder.mBinding.alarmText.getContentDescription()
            }
            viewHolder.mBinding.alarmTextTime.contentDescription = talkback
        }
    }

    /**
     * Adds the top padding dimension to pHeight and rebinds only when the total changes. With
     * padding 16 and pHeight 100 the height becomes 116, and a second call with 100 does nothing.
     */
    fun setPlaceHolderViewHeight(pHeight: Int) {
        val placeHeight: Int = (MyApplication.getAppContext().resources
            .getDimensionPixelSize(R.dimen.todo_list_padding_top) + pHeight)
        if (placeHeight != mPlaceHolderViewHeight) {
            mPlaceHolderViewHeight = placeHeight

            notifyDataSetChanged()
        }
    }

    fun ismDragMode(): Boolean {
        return mDragMode
    }

    /**
     * Must be called before setData, any drag move, or notifyByManual.
     */
    fun setmRecyclerView(mRecyclerView: COUIPercentWidthRecyclerView) {
        this.mRecyclerView = mRecyclerView
    }

    /**
     * Binds each row by its view type. Only to-do rows use payloads; every other kind is rebound
     * in full each time.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>
    ) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "onBindViewHolder viewType:" + holder.getItemViewType() + ", payloadsEmpty:" + payloads.isEmpty()
        )
        // Header row: its view is the layout passed in through setHeadTipsLayout.
        if (getItemViewType(position) == -1) {
            //如果外界传入了view
            if (mHeadTipsLayout != null) {
                val headolder = holder as TodoCloudHeaderViewHolder

                // Reuses the view's params when present, so the margins set below persist across
                // binds.
                val layoutParams: ViewGroup.MarginLayoutParams =
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams?)
                        ?: RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                holder.itemView.layoutParams = layoutParams
                val mCloudHeaderMarginTop = MyApplication.getAppContext().resources
                    .getDimensionPixelSize(R.dimen.dp_12)
                // The tag marks whether this view has been bound before. The first hidden bind
                // collapses it without animation; later ones animate it out and collapse it when
                // the animation ends.
                if (!mIsShowHeader) {

                    if (holder.itemView.tag == null) {
                        holder.itemView.tag = "TodoCloudHeader"
                        updateHideItemViewParams(headolder.itemView, layoutParams)
                    } else if (headolder.itemView.visibility != View.GONE) {
                        CloudSyncCardAnimHelper.hideCard(
                            headolder.itemView,
                            mCloudHeaderMarginTop,
                            false
                        ) {
                            updateHideItemViewParams(headolder.itemView, layoutParams)
                        }
                    }
                } else if (headolder.itemView.visibility != View.VISIBLE) {

                    // When showing, the card is made visible with a bottom margin before the show
                    // animation starts, and laid out again when it ends.
                    holder.itemView.visibility = View.VISIBLE
                    layoutParams.setMargins(0, 0, 0, mCloudHeaderMarginTop)
                    holder.itemView.layoutParams = layoutParams
                    val view = holder.itemView
                    if (view is CloudSyncCardView) {
                        (view as CloudSyncCardView).updateTextColors()
                    }

                    CloudSyncCardAnimHelper.showCard(
                        0,
                        headolder.itemView
                    ) {
                        headolder.itemView.requestLayout()
                    }
                }
            }
        } else if (getItemViewType(position) == 0) {
            val headerViewHolder = holder as TodoTextHeaderViewHolder
            val item = this.getItem(position)
            val header: TextView = headerViewHolder.itemView.findViewById(androidx.media.R.id.text)
            header.text = item.toDo.content
        } else if (getItemViewType(position) == -2) {
            val placeholderViewHolder = holder as TodoPlaceHolderViewHolder
            // The height is reapplied on every bind, so a change from setPlaceHolderViewHeight
            // reaches existing placeholder views.
            val placeHolderheight = mPlaceHolderViewHeight

            var layoutParams: ViewGroup.MarginLayoutParams? =
                placeholderViewHolder.itemView.layoutParams as RecyclerView.LayoutParams?
            if (layoutParams == null) {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    placeHolderheight
                )
            }
            layoutParams.height = placeHolderheight
            placeholderViewHolder.itemView.layoutParams = layoutParams
        } else if (getItemViewType(position) == 2) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onBindViewHolder: ITEM_TYPE_CHILD_GROUP ")

            val childGroupViewHolder = holder as TodoChildGroupViewHolder
            // A missing hide-finished value counts as false.
            val hide: Boolean = mTshareVm.mHideFinishedTodo.value ?: false
            val undone = mAllCount
            val done = mDoneCount
            val type = mCurrentTodoType
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "TodoChildGroupHolder bind,undo:$undone,done:$done,hide:$hide"
            )

            run {
                if (childGroupViewHolder.allCountView != null) {
                    // Zero or negative counts leave the number blank.
                    if (undone <= 0) {
                        childGroupViewHolder.allCountView.setText("")
                    } else {
                        childGroupViewHolder.allCountView.setText(undone.toString())
                    }
                }
                if (childGroupViewHolder.doneCountView != null) {
                    if (done <= 0) {
                        childGroupViewHolder.doneCountView.setText("")
                    } else {
                        childGroupViewHolder.doneCountView.setText(done.toString())
                    }
                }

                //计算是否需要切换
                val lastHide: Boolean = childGroupViewHolder.lastHideDone != hide
                //是否隐藏显示已完成一叠
                val hideDone = hide
                val doneLayout = childGroupViewHolder.doneLayout
                val allLayout = childGroupViewHolder.allLayout
                // While done rows are shown, the card matching mCurrentTodoType is selected: 0
                // selects all, and anything else selects done.
                if (!hideDone) {
                    //如果不隐藏已完成 列表，在设置选中状态
                    if (type == 0) {
                        childGroupViewHolder.updateSelectedLayouts(allLayout, doneLayout)
                    } else {
                        childGroupViewHolder.updateSelectedLayouts(doneLayout, allLayout)
                    }
                }
                // Backgrounds and visibility change only when the hide flag differs from the last
                // bind's value. lastHideDone starts false, so a first bind with hide set to true
                // also switches.
                if (lastHide) {
                    if (hideDone) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "TodoChildGroupHolder switchShowOrHideDoneTodo hide=$hideDone"
                        )
                        //将 未完成列表变为全部的大小,同时已完成的列表隐藏
                        if (allLayout != null) {
                            COUICardListHelper.setItemCardBackground(
                                allLayout, 4
                            )
                            childGroupViewHolder.setItemLayoutSelected(
                                allLayout,
                                true
                            )
                        }
                        if (doneLayout != null) {
                            doneLayout.setVisibility(View.GONE)
                        }
                    } else {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "TodoChildGroupHolder switchShowOrHideDoneTodo hide=$hideDone"
                        )

                        // Showing again restores the card backgrounds each layout was given in the
                        // holder's init.
                        if (doneLayout != null) {
                            doneLayout.setVisibility(View.VISIBLE)
                            COUICardListHelper.setItemCardBackground(
                                doneLayout, 3
                            )
                        }
                        if (allLayout != null) {
                            COUICardListHelper.setItemCardBackground(
                                allLayout, 1
                            )
                        }
                    }
                }
                // Remembered for the next bind's comparison. setShowStartContainerFlag(true) is
                // then called after every group-row bind.
                childGroupViewHolder.lastHideDone = hideDone
                mTshareVm.setShowStartContainerFlag(true)
            }
        } else {
            // Every remaining view type is a to-do row.
            val viewHolder = holder as TodoViewHolder
            viewHolder.updateParams()
            //添加到用来统计可见条目的集合中
            mVisibleViewHolders.add(viewHolder)
            // Prunes holders that lost their position, so mode switches only touch attached rows.
            clearInvalidVisibleViewHolders()
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "onBindViewHolder: mVisibleViewHolders.add(): holder=" + holder
            )

            //将viewmode和数据绑定
            val item = this.getItem(position)
            // No payloads means a full bind. Otherwise each payload updates just its own part, and
            // payloads of any other kind are ignored.
            if (payloads.isEmpty()) {
                viewHolder.bind(item)
            } else {
                for (payload in payloads) {
                    if (payload is ToDoItem.SelectionPayload) {
                        viewHolder.bindWithPayload(payload.isSelected)
                    } else if (payload is DragStatePayload) {
                        // Drag payloads change only the row's alpha, switching between the drag
                        // and restore states.
                        AlphaStateHelper.setViewAlpha(
                            viewHolder.mBinding.root,
                            if (payload.isDrag) AlphaStateHelper.TYPE.TYPE_CHECK_ATTACHMENT_VIEW else AlphaStateHelper.TYPE.TYPE_RESTORE_ATTACHMENT_VIEW
                        )
                    }
                }
            }

            // The talkback text is rebuilt after every bind, full or partial.
            setItemTalkback(viewHolder)
        }
    }


    /**
     * Looks up the on-screen holder at index and rebinds it directly. When the row is off screen,
     * nothing is updated here.
     */
    private fun notifyByManual(item: ToDoItem, index: Int) {

        val viewHolder: Any? = mRecyclerView.findViewHolderForAdapterPosition(index)
        if (viewHolder is TodoViewHolder) {
            viewHolder.bind(item)
        }
        if (viewHolder is TodoTextHeaderViewHolder) {
            val header: TextView = viewHolder.itemView.findViewById(androidx.media.R.id.text)
            header.text = item.toDo.content
        }

    }

    /**
     * Posting defers the work until after the current bind pass.
     */
    private fun setItemTalkback(viewHolder: TodoViewHolder) {
        viewHolder.mBinding.checkboxContainer.post(TodoTalkbackRunnable(viewHolder))
    }

    /**
     * 隐藏给定的 itemView，并把高度和边距清零
     * @param itemView
     * @param finalParams
     */
    private fun updateHideItemViewParams(
        itemView: View,
        finalParams: ViewGroup.MarginLayoutParams
    ) {
        // Height and margins are zeroed and the view set to GONE, so the header takes no space.
        finalParams.height = 0
        itemView.visibility = View.GONE
        finalParams.setMargins(0, 0, 0, 0)
        itemView.layoutParams = finalParams
    }


    companion object {
        private val NOTIFY_ITEM_COUNT: Int = 10
        private val TAG: String = "TodoAdapter"
        private val INVALID: Int = -1
        private val CONTROLX1: Float = 0.3f
        private val CONTROLX2: Float = 0.1f
        private val CONTROLY1: Float = 0.0f
        private val CONTROLY2: Float = 1.0f
    }

    /**
     * Orders holders by adapter position; holders without a position have -1 and sort first.
     */
    private class TodoPositionComparator : Comparator<TodoViewHolder> {
        override fun compare(o1: TodoViewHolder, o2: TodoViewHolder): Int {
            return o1.getAdapterPosition().compareTo(o2.getAdapterPosition())
        }
    }

}
