/*
 * Shows transcript paragraphs as rows, each with a speaker avatar, name, time, text and an
 * optional grid of screenshot thumbnails, plus an extra error tip row at position 0 whenever
 * errorCode is nonzero. Callers load data with setLogs, give the row width with setContentWidth,
 * and switch modes through currentModel (3 is edit mode) and the view model's selection flag.
 * onBindViewHolder turns an adapter position into a list index by subtracting one when the tip row
 * exists, then ThirdLogViewHolder.setData lays the row out for the active mode. In edit mode one
 * shared TextWatcher follows whichever edit box has focus and holds the total text to a character
 * limit. Losing focus writes the edited text back into the list. Holders attached to the window
 * are kept in viewHolders, so play highlight, selectability and focus can change without a full
 * rebind.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.NoteStaggeredGridLayoutManager
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.util.KeyboardUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.ThirdDataStatisticsHelper
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.view.ThirdLogActionModeCallback
import com.nearme.note.view.ThirdLogContentEditText
import com.nearme.note.view.ThirdLogContentTextView
import com.ixlalor.note.R
import com.oplus.forcealertcomponent.DimensionSupplier
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.data.third.ThirdLogScreenShot
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusChangeTextProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.utils.TimeFormatUtils
import com.oplus.note.view.LetterTileDrawable
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import java.util.HashMap

/**
 * Holds its own copy of the paragraph list, and much per-row state lives in adapter fields shared
 * by all holders, so bind order matters. Fields such as isHaveContact and needAnimatorTogether
 * reflect whichever row was bound last.
 */
class ThirdLogDetailAdapter(
    private val context: Context,
    val fragment: ThirdLogDetailFragment
) : RecyclerView.Adapter<ThirdLogDetailAdapter.ThirdLogViewHolder>() {

    /**
     * Pixel width available to a row's content. It stays 0 until setContentWidth runs, and while
     * it is 0 setData skips sizing the screenshot list.
     */
    private var contentWidth = 0
    /**
     * While this helper reports it is animating a position, enterViewModel and
     * enterSelectViewModel return early for that row, and onBindViewHolder leaves the check box
     * state as it is.
     */
    var thirdLogAnimatorHelper: ThirdLogAnimatorHelper? = null
    /**
     * List index i maps to adapter position i, or to i + 1 when errorCode is nonzero and the tip
     * row sits at position 0.
     */
    private val thirdLogs = mutableListOf<ThirdLogParagraph>()
    /**
     * Holds only holders attached to the window. They are added in onViewAttachedToWindow and
     * removed on detach, and the list is cleared by setLogs, clean and onDetachedFromRecyclerView.
     */
    private val viewHolders = mutableListOf<ThirdLogViewHolder>()
    /**
     * Created lazily from tvContent's typeface by the first setData call and shared by every
     * holder. Any holder's release sets both to null, so the next setData creates them again.
     */
    private var fontWeight400: Typeface? = null
    private var fontWeight500: Typeface? = null
    /**
     * In search mode rows show the paragraph with query spans, get no play highlight and no manual
     * mark, and lose focus at bind.
     */
    var isSearchMode = false
    var needAnimatorTogether = false
    /**
     * Display name for rows not spoken by self whose own name is empty. An empty phoneName passes
     * on to the paragraph's contactId.
     */
    private var phoneName: String = ""
    /**
     * Uses OplusChangeTextProxy's capped size (argument 6) when it returns one, otherwise the
     * plain 12sp dimension. The value is applied in pixels.
     */
    var nameTimeFontSize: Float = OplusChangeTextProxy.getTextSizeLargest(R.dimen.sp_12, context, 6)
        ?: DimensionSupplier(context, R.dimen.sp_12).get()
    var contentFontSize: Float = OplusChangeTextProxy.getTextSizeLargest(R.dimen.sp_15, context, 6)
        ?: DimensionSupplier(context, R.dimen.sp_15).get()
    /**
     * Chooses the playing or start icon in updateLoopBtnState. Each read-mode bind in
     * enterViewModel sets it back to false.
     */
    var isPlaying = false
    var isHaveContact = false
    var viewModel: ThirdLogDetailViewModel? = null

    private var itemClickListener: OnItemClickListener? = null
    /**
     * Adds 10dp transparent spacing between screenshots. The decoration is built once for each
     * inner recycler view, on the first bind that finds it has none.
     */
    val builder = ImageItemDecoration.Builder(context).color(R.color.transparent)
        .size(context.resources.getDimensionPixelSize(R.dimen.dp_10))
    /**
     * Cell size passed to the image adapter. It comes from ThirdLogUiHelper in multi-column
     * layouts and is set to 0 when there is a single column.
     */
    private var imageSize = 0
    /**
     * Avatar drawables cached by display name. setLogs and clean clear the cache.
     */
    private val avatars = HashMap<String, LetterTileDrawable>()
    /**
     * Index in thirdLogs of the paragraph that has play focus, or -1 when none has.
     */
    var playingItemPosition = -1
    /**
     * Note id used to build screenshot thumbnail paths, to clear the stored ASR error and in log
     * lines.
     */
    var noteGuid = ""
    private var queryList = listOf<String>()
    /**
     * Mode switch. Value 3 shows the edit box in rows that are not selecting and adjusts dividers
     * around editPosition. Value 1 makes onViewAttachedToWindow refresh the play highlight.
     */
    var currentModel = 1
    /**
     * thirdLogs index whose edit box last gained focus, or -1. Each read-mode bind in
     * enterViewModel resets it to -1, and saveEditDataIfNeed and resumeThirdLogs clear it by
     * default.
     */
    var editPosition: Int = -1
    private var editCallback: ((ThirdLogContentTextView, Int) -> Unit)? = null
    /**
     * Running character total across all paragraphs. backUp seeds it, and every change in the
     * watched edit box adjusts it.
     */
    private var wordCounts = 0
    /**
     * Cursor saved when an edit box loses focus. It is restored when the edit row is attached
     * again or bound as focusPosition.
     */
    var cursorPosition: Int = 0
    private var editTextView: EditText? = null
    /**
     * thirdLogs index whose edit box gets the saved cursor and the soft keyboard when it is bound.
     */
    var focusPosition: Int = -1
    /**
     * Set when edited text replaces a paragraph. Nothing in this adapter resets it.
     */
    var dataChangedButNoSave = false
    /**
     * One watcher for the whole adapter. Focus moves it between edit boxes, and onBindViewHolder
     * removes it first so a recycled box does not carry it over.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            try {
                // count - before is the net change. Replacing 3 characters with 5 adds 2, and
                // deleting 4 subtracts 4.
                wordCounts += count - before
                // With wordCounts at 13998, pasting 5 characters gives 14003, so a toast shows and
                // the 5 new characters are deleted. That deletion fires onTextChanged again with a
                // net change of -5, bringing the count back to 13998.
                if (wordCounts > ENTER_LIMIT) {
                    Toast.makeText(context, R.string.character_limit_reached, Toast.LENGTH_SHORT)
                        .show()
                    // drop the characters just inserted beyond the limit
                    if (count - before > 0) {
                        editTextView?.text?.delete(start + before, start + count)
                    }
                }
            } catch (ex: IllegalStateException) {
                // An IllegalStateException thrown while editing the text is only logged, so typing
                // goes on.
                NoteLoggers.untitledLogger.e(TAG, "onTextChanged failed ${ex.message}")
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    var columns: Int = 1
    var errorCode = 0

    companion object {
        const val TAG: String = "ThirdLogAdapter"
        /**
         * View type of the error tip row, used only at position 0 while errorCode is nonzero.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_CONTENT = 1
        /**
         * Payload for a partial rebind. The payload branch of onBindViewHolder only hides the loop
         * button.
         */
        private const val CHANGEPLAYBTN: String = "change_play_btn_state"
        private const val ALPHA_35: Float = 0.35f
        /**
         * Limit on wordCounts, which sums every paragraph, not only the one being edited.
         */
        private const val ENTER_LIMIT: Int = 14000
        /**
         * Number of spare content row holders the recycled view pool keeps.
         */
        private const val TYPE_CONTENT_SIZE = 18
        private const val FONT_WEIGHT_500 = 500
        private const val FONT_WEIGHT_400 = 400
        private const val DELAY_200 = 200L

        /** A row's click (ThirdLogViewHolderClickListener): the item callback, or the check box in selection mode. */
        @JvmStatic
        fun onItemClickHandler(position: Int, data: ThirdLogParagraph, adapter: ThirdLogDetailAdapter, holder: ThirdLogViewHolder, view: View?) {
            // In selection mode the click goes to the check box, so its state listener updates the
            // view model's selection.
            if (!adapter.isInSelection()) {
                adapter.itemClickListener?.onItemClick(holder, position, data)
            } else {
                holder.checkbox.performClick()
            }
        }

        /** A click on a row's text (ThirdLogParagraphClickListener): the content callback, or the check box in selection mode. */
        @JvmStatic
        fun onContentTextClick2(position: Int, data: ThirdLogParagraph, adapter: ThirdLogDetailAdapter, holder: ThirdLogViewHolder, view: View?) {
            if (!adapter.isInSelection()) {
                adapter.itemClickListener?.onContentTextClick(holder, holder.tvContent, position, data)
            } else {
                holder.checkbox.performClick()
            }
        }

        /** A click on a row's loop button (ThirdLogPositionClickListener): the loop callback, then the button's state a moment later. */
        @JvmStatic
        fun onLoopButtonClick2(position: Int, data: ThirdLogParagraph, adapter: ThirdLogDetailAdapter, holder: ThirdLogViewHolder, view: View) {
            NoteLoggers.untitledLogger.d(TAG, "onBindViewHolder, onLoopButtonClick p=$position${data.startTime}${data.endTime}")
            adapter.itemClickListener?.onLoopButtonClick(holder, position, data)
            // The icon is read from isPlaying 200 ms later, so it shows whatever the click
            // listener has set by then.
            view.postDelayed({ adapter.updateLoopBtnState(holder.loopPlayBtn) }, DELAY_200)
        }

        /** A click on a row's edit box in edit mode (SwitchedClickListener kind 0): the keyboard opens on it. */
        @JvmStatic
        fun showKeyboardOnEditClick(adapter: ThirdLogDetailAdapter, holder: ThirdLogViewHolder, view: View?) {
            if (adapter.currentModel == 3) {
                // Soft input is allowed again first. Showing the keyboard is then posted so it
                // runs after the current click is handled.
                OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
                val editContent = holder.tvEditContent
                editContent.post { with(KeyboardUtils) { editContent.showSoftInput() } }
            }
        }
    }

    /**
     * Example: 5 paragraphs with errorCode -23 give 6 items. With errorCode 0 they give 5.
     */
    override fun getItemCount(): Int {
        val size = thirdLogs.size
        return if (errorCode != 0) {
            size + 1
        } else {
            size
        }
    }

    /**
     * Only position 0 can be the tip row, and only while errorCode is nonzero. Every other
     * position is a paragraph row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && errorCode != 0) {
            TYPE_HEADER
        } else {
            TYPE_CONTENT
        }
    }

    /**
     * Open so HeaderViewHolder can extend it. HeaderViewHolder runs these same view lookups on the
     * tip row layout, and onBindViewHolder uses a single holder type for both kinds of row.
     */
    open inner class ThirdLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        COUIRecyclerView.ICOUIDividerDecorationInterface {
        val imgAvatar: ImageView = itemView.findViewById(R.id.img_avatar)
        private val container: ConstraintLayout = itemView.findViewById(R.id.ll_name_container)
        private val imgMark: ImageView = itemView.findViewById(R.id.img_mark)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvNameContainer: LinearLayout = itemView.findViewById(R.id.tv_name_container)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)

        val tvContent: ThirdLogContentTextView = itemView.findViewById(R.id.tv_content)
        val selectContent: ThirdLogContentTextView =
            itemView.findViewById(R.id.select_content)
        val contentLayout: FrameLayout = itemView.findViewById(R.id.tv_content_layout)
        val textContentLayout: ConstraintLayout = itemView.findViewById(R.id.content_layout)
        val viewLayout: ConstraintLayout = itemView.findViewById(R.id.view_layout)
        val tvEditContent: ThirdLogContentEditText = itemView.findViewById(R.id.tv_edit_content)
        val loopPlayBtn: ImageView = itemView.findViewById(R.id.loop_play_btn)
        private var layoutManager: NoteStaggeredGridLayoutManager? = null
        val recyclerView: COUIRecyclerView = itemView.findViewById(R.id.recycler_view)
        val checkbox: COUICheckBox = itemView.findViewById(R.id.select_checkbox)
        val divider: View = itemView.findViewById(R.id.divider)
        var showDivider: Boolean = false
        private var adapter: ThirdLogImageAdapter? = null
        var logData: ThirdLogParagraph? = null

        /**
         * Besides clean, this also sets the adapter's shared typefaces to null, so they are
         * affected for every holder, not only this one.
         */
        fun release() {
            clean()
            fontWeight500 = null
            fontWeight400 = null
        }

        /**
         * Called from onViewRecycled. It drops this row's click, state and selection-mode
         * callbacks and its data, so a recycled view holds no old paragraph.
         */
        fun clean() {
            tvContent.setOnClickListener(null)
            itemView.setOnClickListener(null)
            tvEditContent.setOnClickListener(null)
            checkbox.setOnStateChangeListener(null)
            logData = null
            tvContent.setCustomSelectionActionModeCallback(null)
        }

        fun setTextIsSelectable(enable: Boolean) {
            if (enable) {
                tvContent.setTextIsSelectable(true)
                selectContent.setTextIsSelectable(true)
            } else {
                tvContent.setTextIsSelectable(false)
                selectContent.setTextIsSelectable(false)
            }
        }

        /**
         * The position here is the thirdLogs index, not the adapter position. In order, it applies
         * text sizes, lays out the name area for the paragraph's contact kind, fills the text for
         * the mode, sets the mark and highlight, sizes the screenshot list, then shows the views
         * for read, select or edit mode.
         */
        fun setData(
            data: ThirdLogParagraph,
            position: Int,
            newName: String?,
            isInSelection: Boolean
        ) {
            logData = data
            // Reads the adapter property once into a local, and the same value goes to both name
            // and time.
            val nameTimeFontSize = nameTimeFontSize
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTimeFontSize)
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTimeFontSize)
            if (fontWeight500 == null) {
                fontWeight500 = Typeface.create(tvContent.typeface, FONT_WEIGHT_500, false)
                fontWeight400 = Typeface.create(tvContent.typeface, FONT_WEIGHT_400, false)
            }

            // Stores tvContent under the text_view tag so code holding only itemView can reach it.
            itemView.setTag(R.integer.text_view, tvContent)

            val contentFontSize = contentFontSize
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentFontSize)
            selectContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentFontSize)
            tvEditContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentFontSize)

            // A new callback is made each bind so it carries this row's index and the current
            // mode. The read text view and the edit box share it.
            val callback = ThirdLogActionModeCallback(tvContent, position, currentModel)
            val textview = tvContent
            callback.editCallback = editCallback
            textview.customSelectionActionModeCallback = callback
            tvEditContent.customSelectionActionModeCallback = callback
            var imageWidth: Number = 0
            val viewLayoutParams = viewLayout.layoutParams
            val contentLayoutParams = textContentLayout.layoutParams
            // An empty paragraph collapses the text area to height 0. In selection the content
            // layout collapses as well, and outside selection it wraps.
            if (logData?.paragraph == "") {
                viewLayoutParams.height = 0
                viewLayout.layoutParams = viewLayoutParams
                if (isInSelection) {
                    contentLayoutParams.height = 0
                } else {
                    contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                textContentLayout.layoutParams = contentLayoutParams
            } else {
                viewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                viewLayout.layoutParams = viewLayoutParams

                contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                textContentLayout.layoutParams = contentLayoutParams
            }
            val layoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
            // Three header layouts. With no contact, the name container is removed with weight 0,
            // the start margin is 0 and the image offset is 40dp. With no name or time, name and
            // time are hidden, top padding is removed and the offset is 86dp. Otherwise the avatar
            // and name show with a 14dp margin and an 86dp offset.
            if (data.isNoHaveContact) {
                val weightLayout = tvNameContainer.layoutParams as LinearLayout.LayoutParams
                weightLayout.weight = 0.0f
                tvNameContainer.layoutParams = weightLayout
                tvNameContainer.visibility = View.GONE
                isHaveContact = false
                imgAvatar.visibility = View.GONE
                tvName.visibility = View.GONE
                layoutParams.marginStart = 0
                imageWidth = context.resources.getDimension(R.dimen.dp_40)
                needAnimatorTogether = false
            } else if (data.isNoNameTimeImgPlay) {
                tvNameContainer.visibility = View.GONE
                isHaveContact = false
                imgAvatar.visibility = View.GONE
                tvName.visibility = View.GONE
                tvTime.visibility = View.GONE
                imageWidth = context.resources.getDimension(R.dimen.dp_86)
                needAnimatorTogether = true
                itemView.setPadding(
                    itemView.paddingStart,
                    0,
                    itemView.paddingEnd,
                    itemView.paddingBottom
                )
            } else {
                val weightLayout = tvNameContainer.layoutParams as LinearLayout.LayoutParams
                weightLayout.weight = 1.0f
                tvNameContainer.layoutParams = weightLayout
                tvNameContainer.visibility = View.VISIBLE
                isHaveContact = true
                imgAvatar.visibility = View.VISIBLE
                tvName.visibility = View.VISIBLE
                // Uses the same fallback as setLogs. The name that is shown, either the edited
                // name or the fallback, is recorded in originalNames under this index.
                val name = getName(data)
                imgAvatar.setImageDrawable(getAvatarImg(name, name, data.isSpeechBySelf))
                tvName.text = newName ?: name
                viewModel?.originalNames?.put(position, newName ?: name)
                layoutParams.marginStart =
                    context.resources.getDimensionPixelSize(R.dimen.dp_14)
                imageWidth = context.resources.getDimension(R.dimen.dp_86)
                needAnimatorTogether = true
            }
            container.layoutParams = layoutParams
            tvTime.text = data.showTime
            // All three text views are emptied before one is filled, so a reused view keeps no
            // text from its last paragraph.
            tvContent.text = ""
            tvEditContent.setText("")
            selectContent.text = ""
            setTextIsSelectable(!isSearchMode)
            // Search mode shows the raw paragraph, with query spans when there are terms. Edit
            // mode outside selection fills only the edit box. Otherwise the spannable form is used
            // when present.
            if (isSearchMode) {
                tvContent.clearFocus()
                selectContent.clearFocus()
                if (queryList.isNotEmpty()) {
                    tvContent.setText(data.paragraph, queryList)
                    selectContent.text = data.paragraph
                } else {
                    tvContent.text = data.paragraph
                    selectContent.text = data.paragraph
                }
            } else if (currentModel == 3 && !isInSelection) {
                tvEditContent.setText(data.paragraph)
            } else {
                tvContent.text = getShowContentText(data)
                selectContent.text = getShowContentText(data)
            }
            // The manual mark shows only outside selection and search, and only on rows that keep
            // their name and time.
            if (data.hasManualMark && !isInSelection) {
                if (isSearchMode || data.isNoNameTimeImgPlay) {
                    imgMark.visibility = View.GONE
                } else {
                    imgMark.visibility = View.VISIBLE
                }
            } else {
                imgMark.visibility = View.GONE
            }
            // Search mode always clears the play highlight, whatever isPlayFocus holds.
            highLightTextview(if (isSearchMode) false else data.isPlayFocus)
            // Example: contentWidth 1000 px with an 86dp offset at density 3 (258 px) gives 742.
            // Selection takes another 24dp (72 px), giving 670.
            val width: Number = if (isInSelection) {
                contentWidth - imageWidth.toInt() - context.resources.getDimension(R.dimen.dp_24)
            } else {
                (contentWidth - imageWidth.toInt())
            }
            if (data.screenShots != null && data.screenShots!!.isNotEmpty()) {
                if (contentWidth != 0) {
                    // Single column: each thumbnail is scaled to the row width, adding height ×
                    // width / imageWidth. A 400×800 thumbnail at width 742 adds 1484. Between n
                    // shots there are n - 1 gaps of 10dp.
                    if (columns == 1) {
                        val screens: List<ThirdLogScreenShot> = data.screenShots!!
                        var imageHeightTemp = 0f
                        for (i in screens.indices) {
                            val filePath = StringBuilder(context.filesDirAbsolutePath())
                                .append("/")
                                .append(noteGuid)
                                .append("/")
                                .append(screens[i].attachmentId)
                                .append("_thumb.png")
                                .toString()
                            val imageSize = ThirdLogUiHelper.getPicWidthAndHeight(filePath)
                            // A thumbnail whose width reads as 0 or less adds no height and is
                            // only logged, which also avoids dividing by zero.
                            if (imageSize[0] > 0) {
                                imageHeightTemp += (imageSize[1].toFloat() * width.toFloat() / imageSize[0].toFloat())
                            } else {
                                NoteLoggers.untitledLogger.d(TAG, "${imageSize[1]}")
                            }
                        }
                        imageHeightTemp += (data.screenShots!!.size - 1) * context.resources.getDimension(
                            R.dimen.dp_10
                        )
                        val imageHeightLayoutParams = recyclerView.layoutParams
                        imageHeightLayoutParams.height = imageHeightTemp.toInt()
                        recyclerView.layoutParams = imageHeightLayoutParams
                        // This assigns the adapter's imageSize field, not the loop's local.
                        // Single-column rows pass 0 to the image adapter.
                        imageSize = 0
                        recyclerView.layoutManager = LinearLayoutManager(context)
                    } else {
                        // Multi-column: rows = ceil(count / columns) via (size - 1 + columns) /
                        // columns. With 5 shots and 3 columns that is 2 rows, so height = 2 × cell
                        // + 1 × 10dp.
                        imageSize = ThirdLogUiHelper.getImageWidth(
                            context,
                            width.toInt(),
                            columns
                        )
                        val layout = data.screenShots
                        val size = layout?.size ?: 0
                        val imageHeightLayoutParams = recyclerView.layoutParams
                        val layoutCount = (size - 1 + columns) / columns
                        val dimension =
                            context.resources.getDimension(R.dimen.dp_10).times(layoutCount - 1)
                        imageHeightLayoutParams.height =
                            dimension.toInt() + (imageSize * layoutCount)
                        recyclerView.layoutParams = imageHeightLayoutParams
                    }
                    // Set on every bind with a known width, so the span count follows columns as
                    // last computed by setContentWidth.
                    layoutManager = NoteStaggeredGridLayoutManager(columns, RecyclerView.VERTICAL)
                    layoutManager!!.spanCount = columns
                    recyclerView.layoutManager = layoutManager
                }
                recyclerView.visibility = View.VISIBLE
                // Each holder keeps one image adapter and only points it at this holder's recycler
                // view when reused.
                if (adapter == null) {
                    adapter = ThirdLogImageAdapter(context, fragment, recyclerView)
                } else {
                    adapter!!.recyclerView = recyclerView
                }
                adapter?.setImageSize(imageSize)
                adapter?.setContentWidth(width.toInt())
                recyclerView.adapter = adapter
                // Holders are reused, so the spacing decoration is added only once per recycler
                // view.
                if (recyclerView.itemDecorationCount == 0) {
                    recyclerView.addItemDecoration(builder.build())
                }
                adapter?.setDatas(noteGuid, data.screenShots!!, position)
            } else {
                recyclerView.visibility = View.GONE
                NoteLoggers.untitledLogger.d(TAG, "data.screenShots = null")
            }
            // Every bind starts with the start icon. updateLoopBtnState switches it on focus gain
            // and on attach of the edit row.
            loopPlayBtn.setImageResource(R.drawable.ic_voice_start)
            divider.visibility = if (isInSelection) View.VISIBLE else View.GONE
            updateContentLayout(this@ThirdLogDetailAdapter.isInSelection(), contentLayout)
            updateRecyclerLayout(this@ThirdLogDetailAdapter.isInSelection())
            // Selection takes priority over edit mode. Read mode is used only when neither
            // applies.
            if (isInSelection) {
                enterSelectViewModel(position)
            } else {
                if (currentModel == 3) {
                    enterEditModel()
                } else {
                    enterViewModel(position)
                }
            }
            // This is the final selectability for the bound row: selectable exactly when not in
            // selection, whatever was set earlier in this method.
            tvContent.setTextIsSelectable(!isInSelection)
            selectContent.setTextIsSelectable(!isInSelection)
        }

        /**
         * The value is set in onBindViewHolder from the paragraph count and the row's place in the
         * list.
         */
        override fun drawDivider(): Boolean {
            return showDivider
        }

        /**
         * The adapter position becomes a list index by removing the tip row. In edit mode the rows
         * at editPosition and editPosition - 1 (indices 3 and 4 when editing index 4) get no start
         * inset.
         */
        override fun getDividerStartInset(): Int {
            val index = if (errorCode != 0) position - 1 else position
            return if (currentModel == 3 && (editPosition == index || editPosition - 1 == index)
            ) {
                itemView.resources.getDimensionPixelSize(R.dimen.dp_0)
            } else if (logData?.isNoHaveContact == true || logData?.isNoNameTimeImgPlay == true) {
                itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
            } else {
                itemView.resources.getDimensionPixelSize(R.dimen.dp_70)
            }
        }

        override fun getDividerEndInset(): Int {
            val index = if (errorCode != 0) position - 1 else position
            return if (currentModel == 3 && (editPosition == index || editPosition - 1 == index)
            ) {
                itemView.resources.getDimensionPixelSize(R.dimen.dp_0)
            } else {
                itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
            }
        }

        /**
         * Spoken by self: the paragraph's name, or else the avatar_i string. Others: name, then
         * phoneName, then contactId.
         */
        private fun getName(data: ThirdLogParagraph): String {
            return if (data.isSpeechBySelf) {
                data.name.ifEmpty { context.resources.getString(R.string.avatar_i) }
            } else {
                data.name.ifEmpty {
                    phoneName.ifEmpty { data.contactId }
                }
            }
        }

        /**
         * Prefers the styled paragraphSpannable and falls back to plain text. A null paragraph
         * gives null.
         */
        private fun getShowContentText(data: ThirdLogParagraph?): CharSequence? {
            return data?.paragraphSpannable ?: data?.paragraph
        }

        /**
         * Rows the animator is still moving are left alone so their animation is not cut. Other
         * rows get read-mode visibility and full alpha.
         */
        private fun enterViewModel(position: Int) {
            if (thirdLogAnimatorHelper?.isAnimating == true && thirdLogAnimatorHelper?.isInAnimatingPositionList(
                    position
                ) == true
            ) {
                NoteLoggers.untitledLogger.d(TAG, "enterViewModel position return is animating")
                return
            }
            loopPlayBtn.visibility = View.GONE
            tvEditContent.visibility = View.GONE
            selectContent.visibility = View.GONE
            tvEditContent.clearFocus()
            tvContent.visibility = View.VISIBLE
            tvContent.alpha = 1f
            imgAvatar.alpha = 1f
            tvTime.alpha = 1f
            // Any read-mode bind clears the edit row index, so a list shown in read mode never
            // keeps editPosition.
            editPosition = -1
            tvName.setTextColor(
                COUIContextUtil.getAttrColor(
                    context,
                    R.attr.couiColorSecondNeutral
                )
            )
            tvName.background = null
            tvName.setPadding(0, 0, 0, 0)
            tvName.alpha = 1f
            isPlaying = false
        }

        /**
         * Shows the separate selectable copy of the text and dims the avatar to 35%. As in read
         * mode, rows being animated are skipped.
         */
        private fun enterSelectViewModel(position: Int) {
            if (thirdLogAnimatorHelper?.isAnimating == true && thirdLogAnimatorHelper?.isInAnimatingPositionList(
                    position
                ) == true
            ) {
                NoteLoggers.untitledLogger.d(TAG, "enterSelectViewModel position return is animating")
                return
            }
            selectContent.visibility = View.VISIBLE
            selectContent.alpha = 1f
            tvEditContent.visibility = View.GONE
            tvContent.visibility = View.GONE
            imgAvatar.alpha = ALPHA_35
            tvName.setTextColor(
                COUIContextUtil.getAttrColor(
                    context,
                    R.attr.couiColorLabelTertiary
                )
            )
            tvName.background = null
            tvName.setPadding(0, 0, 0, 0)
        }

        /**
         * No animator check here. The avatar and time are dimmed, and the name gets a chip
         * background that marks it as tappable for renaming.
         */
        private fun enterEditModel() {
            tvContent.visibility = View.GONE
            tvEditContent.visibility = View.VISIBLE
            selectContent.visibility = View.GONE
            imgAvatar.alpha = ALPHA_35
            tvTime.alpha = ALPHA_35
            tvName.setTextColor(
                COUIContextUtil.getAttrColor(
                    context,
                    R.attr.couiColorPrimaryNeutral
                )
            )
            tvName.background = context.getDrawable(R.drawable.bg_contact_name)
        }

        /**
         * Reapplies the highlight from the current isPlayFocus without a rebind. Rows with no data
         * do nothing.
         */
        fun updatePlayStatusUI() {
            logData?.let {
                highLightTextview(it.isPlayFocus)
            }
        }

        /**
         * Edit mode never highlights. Removing the highlight runs only while fragment.isPalying()
         * returns true.
         */
        private fun highLightTextview(highLight: Boolean) {
            if (highLight) {
                if (currentModel == 3) return
                if (isSearchMode) {
                    tvContent.setTextHighLight(logData?.paragraph)
                } else {
                    tvContent.setTextHighLight(getShowContentText(logData))
                }
            } else {
                if (fragment.isPalying()) {
                    tvContent.removeBackgroundColorSpan(getShowContentText(logData))
                }
            }
        }

        /**
         * The view passed in is contentLayout, even though the parameter name hides the tvContent
         * field.
         */
        private fun updateContentLayout(
            isInSelection: Boolean,
            tvContent: View
        ) {
            if (tvContent.layoutParams is ConstraintLayout.LayoutParams) {
                val lp = tvContent.layoutParams as ConstraintLayout.LayoutParams
                // In selection the text ends at the check box with a 12dp gap. Otherwise it ends
                // at the loop button with no margin.
                lp.endToStart = if (isInSelection) {
                    R.id.select_checkbox
                } else {
                    R.id.loop_play_btn
                }
                lp.marginEnd = if (isInSelection) {
                    context.resources.getDimensionPixelOffset(R.dimen.dp_12)
                } else {
                    0
                }
            }
        }

        /**
         * In selection or edit mode the screenshots hang under content_layout. In read mode they
         * hang under view_layout.
         */
        private fun updateRecyclerLayout(
            isInSelection: Boolean
        ) {
            val lp = recyclerView.layoutParams as ConstraintLayout.LayoutParams
            if (isInSelection || currentModel == 3) {
                lp.topToBottom = R.id.content_layout
            } else {
                lp.topToBottom = R.id.view_layout
            }
            recyclerView.layoutParams = lp
        }
    }

    /**
     * Built only for TYPE_HEADER. onBindViewHolder casts to it to reach the tip view.
     */
    inner class HeaderViewHolder(itemView: View) : ThirdLogViewHolder(itemView) {
        val errorDes: COUIDefaultTopTips = itemView.findViewById(R.id.error_des)
    }

    /**
     * Any non-empty payload list only hides the loop button. The CHANGEPLAYBTN notify uses this to
     * clear the previously edited row.
     */
    override fun onBindViewHolder(
        holder: ThirdLogViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            for (payload in payloads) {
                holder.loopPlayBtn.visibility = View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: ThirdLogViewHolder, position: Int) {
        // A reused edit box may still carry the shared watcher, so it is removed before the new
        // text is set.
        holder.tvEditContent.removeTextChangedListener(textWatcher)
        val viewType = getItemViewType(position)
        if (viewType == TYPE_CONTENT) {
            val index = if (errorCode != 0) {
                position - 1
            } else {
                position
            }
            val data = thirdLogs[index]
            // The animator helper gets the row's check box and time view with the adapter
            // position, along with the last bound contact flag and the selection flag.
            thirdLogAnimatorHelper?.updateAnimationEnd(
                isHaveContact,
                isInSelection(),
                holder.checkbox,
                holder.tvTime,
                position
            )
            // Dividers appear only when there are more than two paragraphs, and never on the last
            // item. With 3 paragraphs and no tip row, positions 0 and 1 get one.
            if (thirdLogs.size > 2) {
                holder.showDivider = position != itemCount - 1
            } else {
                holder.showDivider = false
            }
            // Renamed contact names are looked up only in edit mode. Other modes pass null so
            // setData uses the fallback name.
            val newName = if (currentModel == 3) {
                viewModel?.getNewContactName(index)
            } else {
                null
            }

            holder.setData(
                data,
                index,
                newName,
                isInSelection()
            )

            // Click listeners receive the adapter position (including the tip row offset), while
            // setData and the view model use index.
            holder.itemView.setOnClickListener(ThirdLogViewHolderClickListener(position, holder, this, data))
            holder.tvContent.setOnClickListener(ThirdLogParagraphClickListener(position, holder, this, data))
            // MultiClickFilter drops rapid repeat taps. In selection a name tap toggles the check
            // box instead.
            holder.tvName.setOnClickListener {
                if (MultiClickFilter.isEffectiveClick()) {
                    if (!isInSelection()) {
                        itemClickListener?.onNameClick(
                            holder,
                            position,
                            holder.tvName.text.toString()
                        )
                    } else {
                        holder.checkbox.performClick()
                    }
                }
            }
            holder.loopPlayBtn.setOnClickListener(ThirdLogPositionClickListener(position, holder, this, data))
            // Gaining focus makes this row the edit row. Losing focus writes the text back. The
            // whole listener is inactive outside edit mode.
            holder.tvEditContent.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, isFocus: Boolean) {
                    NoteLoggers.untitledLogger.d(TAG, "onBindViewHolder OnFocusChangeListener====isFocus=$isFocus")
                    if (currentModel == 3) {
                        if (isFocus) {
                            holder.loopPlayBtn.visibility =
                                if (data.isNoNameTimeImgPlay) View.GONE else View.VISIBLE
                            itemClickListener?.onEditContentTextClick(
                                holder,
                                holder.tvEditContent,
                                position,
                                data
                            )
                            // The previous edit row is turned into an adapter position and rebound
                            // with CHANGEPLAYBTN to hide its loop button. Errors thrown by the
                            // notify, such as during layout, are swallowed.
                            val temp = editPosition
                            editPosition = index
                            updateLoopBtnState(holder.loopPlayBtn)
                            try {
                                notifyItemChanged(
                                    if (errorCode != 0) {
                                        temp + 1
                                    } else {
                                        temp
                                    },
                                    CHANGEPLAYBTN
                                )
                            } catch (ignore: Throwable) {
                                //no action
                            }

                            // Moves the shared watcher from the old edit box to this one, so only
                            // the focused box counts characters.
                            editTextView?.removeTextChangedListener(textWatcher)
                            editTextView = holder.tvEditContent
                            editTextView?.addTextChangedListener(textWatcher)
                            holder.itemView.setBackgroundColor(
                                COUIContextUtil.getAttrColor(
                                    context,
                                    R.attr.couiColorCardBackground
                                )
                            )
                        } else {
                            // Removes the watcher from the tracked box, which is this box while it
                            // held focus.
                            editTextView?.removeTextChangedListener(textWatcher)
                            holder.loopPlayBtn.visibility = View.GONE
                            holder.itemView.setBackgroundColor(
                                COUIContextUtil.getAttrColor(
                                    context,
                                    R.color.transparent
                                )
                            )
                            // Writes back only when this row is still the edit row and the text
                            // changed, which marks data as unsaved.
                            if (editPosition == index) {
                                val content = holder.tvEditContent.text.toString()
                                if (content != thirdLogs[editPosition].paragraph) {
                                    thirdLogs[editPosition].paragraph = content
                                    dataChangedButNoSave = true
                                }
                            }
                            // Saves the cursor from the tracked box, or 0 when none is tracked,
                            // for restoring on attach or rebind.
                            cursorPosition = editTextView?.selectionStart ?: 0
                        }
                    }
                }
            }
            // Kind 0 handles the click through showKeyboardOnEditClick, which opens the keyboard
            // only in edit mode.
            holder.tvEditContent.setOnClickListener(SwitchedClickListener(this, holder, 0))
            // Restores the cursor on the row named by focusPosition, clamped to the text. A saved
            // cursor of 50 in text of length 30 becomes 30.
            if (focusPosition == index) {
                holder.tvEditContent.setSelection(
                    if (cursorPosition > holder.tvEditContent.length()) holder.tvEditContent.length() else cursorPosition
                )
                holder.tvEditContent.post(Runnable { with(KeyboardUtils) { holder.tvEditContent.showSoftInput() } })
            }

            // State 2 is used for selected rows and 0 for the others. While animating, the check
            // box keeps its current state.
            if (thirdLogAnimatorHelper?.isAnimating != true) {
                val isSelected = viewModel?.isSelected(index) == true
                holder.checkbox.setState(
                    if (isSelected) {
                        2
                    } else {
                        0
                    }
                )
            }

            // Forwards each state change for this index to the view model: state 0 passes true,
            // and any other state passes false.
            holder.checkbox.setOnStateChangeListener { _, state ->
                if (state == 0) {
                    viewModel?.updateSelectionThirdLogs(index, true)
                } else {
                    viewModel?.updateSelectionThirdLogs(index, false)
                }
            }
        } else if (viewType == TYPE_HEADER) {
            // The tip text comes from errorCode, the start icon is tinted with the secondary
            // neutral color, and closing calls onErrorCloseClick.
            val headerViewHolder = holder as HeaderViewHolder
            headerViewHolder.errorDes.setTipsText(handleError(errorCode))
            val icon = ContextCompat.getDrawable(headerViewHolder.errorDes.context, R.drawable.ic_information)
            icon?.setTint(COUIContextUtil.getAttrColor(headerViewHolder.errorDes.context, R.attr.couiColorSecondNeutral))
            headerViewHolder.errorDes.setStartIcon(icon)
            headerViewHolder.errorDes.setCloseDrawable(
                ContextCompat.getDrawable(headerViewHolder.errorDes.context, R.drawable.coui_ic_toptips_close)
            )
            headerViewHolder.errorDes.setCloseBtnListener { onErrorCloseClick() }
        }
    }

    /**
     * Clears errorCode so getItemCount and getItemViewType stop reserving position 0, removes the
     * stored error for this note and logs the close.
     */
    internal fun onErrorCloseClick() {
        errorCode = 0
        notifyItemChanged(0)
        AigcSPUtilHelper.removeAsrError(noteGuid)
        ThirdDataStatisticsHelper.thirdLog(
            "SummaryStateUiHelper",
            "",
            "close asrError noteId:$noteGuid"
        )
    }

    /**
     * Codes -24, -23, and -27 or -14 each map to their own message, and any other code gets a
     * default. speechType 0 picks one string set and any other speechType the other. The code is
     * also logged.
     */
    private fun handleError(code: Int): String {
        ThirdDataStatisticsHelper.thirdLog(
            "SummaryStateUiHelper",
            "",
            "asrError: $code"
        )
        val errorMsg =
            if (code == -24) {
                if (viewModel?.speechLogInfo?.speechType == 0) {
                    context.getString(R.string.asr_net_half_error_new)
                } else {
                    context.getString(R.string.record_asr_net_half_error)
                }
            } else if (code == -23) {
                if (viewModel?.speechLogInfo?.speechType == 0) {
                    context.getString(R.string.asr_net_none_error_new)
                } else {
                    context.getString(R.string.record_summary_net_half_error)
                }
            } else if (code == -27 || code == -14) {
                if (viewModel?.speechLogInfo?.speechType == 0) {
                    context.getString(R.string.ai_asr_result_net_none_error_new)
                } else {
                    context.getString(R.string.record_asr_service_none_error_new)
                }
            } else {
                if (viewModel?.speechLogInfo?.speechType == 0) {
                    context.getString(R.string.ai_asr_result_net_half_error_new)
                } else {
                    context.getString(R.string.record_asr_service_error_lrc)
                }
            }
        return errorMsg
    }

    /**
     * Shows the playing icon only while isPlaying is true.
     */
    private fun updateLoopBtnState(loopPlayBtn: ImageView) {
        if (isPlaying) {
            loopPlayBtn.setImageResource(R.drawable.ic_voice_playing)
        } else {
            loopPlayBtn.setImageResource(R.drawable.ic_voice_start)
        }
    }

    /**
     * The tip row is inflated with the adapter's context and content rows with the parent's
     * context. Neither is attached to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThirdLogViewHolder {
        if (viewType == TYPE_HEADER) {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_third_log_error_header, parent, false)
            return HeaderViewHolder(view)
        }
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_third_log, parent, false)
        return ThirdLogViewHolder(itemView)
    }

    /**
     * Keeps up to 18 spare content holders and turns off item animations, so partial rebinds such
     * as CHANGEPLAYBTN are not animated.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_CONTENT, TYPE_CONTENT_SIZE)
        recyclerView.itemAnimator = null
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Once the list is detached no holder is tracked, so the per-holder updates do nothing until
     * views attach again.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        viewHolders.clear()
    }

    /**
     * Registers the holder for bulk updates. In edit mode, reattaching the edit row restores a
     * cursor that is within 0..length, takes focus again and refreshes its loop icon.
     */
    override fun onViewAttachedToWindow(holder: ThirdLogViewHolder) {
        super.onViewAttachedToWindow(holder)
        viewHolders.add(holder)
        holder.tvContent.isEnabled = false
        holder.tvContent.isEnabled = true
        if (currentModel == 3 && editPosition != -1) {
            if (editPosition == holder.adapterPosition - (if (errorCode != 0) 1 else 0)) {
                val length = holder.tvEditContent.text?.length ?: 0
                if (cursorPosition in 0..length) {
                    holder.tvEditContent.setSelection(cursorPosition)
                }
                holder.tvEditContent.requestFocus()
                updateLoopBtnState(holder.loopPlayBtn)
            }
        }
        // In mode 1 the holder reapplies the play highlight, which may have changed through
        // setPlayItem while it was off screen.
        if (currentModel == 1) {
            holder.updatePlayStatusUI()
        }
    }

    override fun onViewDetachedFromWindow(holder: ThirdLogViewHolder) {
        super.onViewDetachedFromWindow(holder)
        viewHolders.remove(holder)
    }

    /**
     * Listeners are dropped at recycle time, and the next onBindViewHolder sets them again.
     */
    override fun onViewRecycled(holder: ThirdLogViewHolder) {
        super.onViewRecycled(holder)
        holder.clean()
    }

    /**
     * Positions given to these callbacks are adapter positions, which count the tip row when there
     * is one. onEditContentTextClick fires when an edit box gains focus.
     */
    interface OnItemClickListener {
        fun onNameClick(holder: ThirdLogViewHolder, position: Int, name: String)

        fun onItemClick(
            holder: ThirdLogViewHolder,
            position: Int,
            logPoi: ThirdLogParagraph?
        )

        fun onContentTextClick(
            holder: ThirdLogViewHolder,
            tvContent: TextView,
            position: Int,
            logPoi: ThirdLogParagraph?
        )

        fun onEditContentTextClick(
            holder: ThirdLogViewHolder,
            tvContent: TextView,
            position: Int,
            logPoi: ThirdLogParagraph?
        )

        fun onLoopButtonClick(
            holder: ThirdLogViewHolder,
            position: Int,
            logPoi: ThirdLogParagraph
        )
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    fun setEditCallback(callback: ((ThirdLogContentTextView, Int) -> Unit)?) {
        editCallback = callback
    }

    /**
     * Read-only view of the live list, so it reflects later edits and removals.
     */
    val logs: List<ThirdLogParagraph>
        get() = thirdLogs

    /**
     * Replaces the data and the avatar cache. phoneName changes only when a non-null name is
     * given. originalNames gets each paragraph's fallback display name, and then every row is
     * rebound.
     */
    fun setLogs(list: List<ThirdLogParagraph>, newPhoneName: String?) {
        thirdLogs.clear()
        viewHolders.clear()
        if (avatars.isNotEmpty()) {
            avatars.clear()
        }
        thirdLogs.addAll(list)
        newPhoneName?.let {
            phoneName = newPhoneName
        }
        list.forEachIndexed { index, paragraph ->
            if (paragraph.isSpeechBySelf) {
                viewModel?.originalNames?.put(
                    index,
                    paragraph.name.ifEmpty { context.getString(R.string.avatar_i) }
                )
            } else {
                viewModel?.originalNames?.put(
                    index,
                    paragraph.name.ifEmpty {
                        phoneName.ifEmpty { paragraph.contactId }
                    }
                )
            }
        }
        notifyDataSetChanged()
    }

    /**
     * False when there is no view model.
     */
    private fun isInSelection(): Boolean = viewModel?.isInSelection == true

    /**
     * Columns come from the width through ThirdLogUiHelper. Every row is rebound so screenshot
     * sizes are computed again.
     */
    fun setContentWidth(width: Int) {
        contentWidth = width
        columns = ThirdLogUiHelper.getGridSpanCount(context, width)
        NoteLoggers.untitledLogger.d(
            TAG,
            "contentWidth:$contentWidth,count:$columns"
        )
        notifyDataSetChanged()
    }

    /**
     * Releases only attached holders and drops the click listener, so row clicks stop calling back
     * afterwards.
     */
    fun clean() {
        avatars.clear()
        viewHolders.forEach {
            it.release()
        }
        viewHolders.clear()
        itemClickListener = null
    }

    fun setTextIsSelectable(isTextIsSelectable: Boolean) {
        viewHolders.forEach {
            it.setTextIsSelectable(
                isTextIsSelectable
            )
        }
    }

    /**
     * Hides the keyboard and clears focus only on attached rows. Each focus loss runs the
     * write-back in the focus listener.
     */
    fun clearAllFocus() {
        viewHolders.forEach {
            FocusInfoLogger.hideSoftInput(it.tvEditContent.context, it.tvEditContent)
            it.tvEditContent.clearFocus()
        }
    }

    fun getPlayItem(): Int = playingItemPosition

    /**
     * Does nothing until there are paragraphs and attached holders. It moves isPlayFocus from the
     * old index to the new one and refreshes attached rows. Out-of-range indices are skipped by
     * getOrNull.
     */
    fun setPlayItem(newPlayItem: Int) {
        if (thirdLogs.isEmpty() || viewHolders.isEmpty()) {
            NoteLoggers.untitledLogger.d(
                TAG,
                "setPlayItem failed,thirdLogs:${thirdLogs.size},viewHolders:${viewHolders.size}"
            )
            return
        }

        thirdLogs.getOrNull(playingItemPosition)?.isPlayFocus = false
        thirdLogs.getOrNull(newPlayItem)?.isPlayFocus = true
        viewHolders.forEach {
            it.updatePlayStatusUI()
        }
        NoteLoggers.untitledLogger.d(
            TAG,
            "setPlayItem: $newPlayItem, $playingItemPosition, ${viewHolders.size}$itemCount"
        )
        NoteLoggers.untitledLogger.d(
            TAG,
            "holder size:${viewHolders.size}"
        )
        playingItemPosition = newPlayItem
    }

    fun setQueryList(newQueryList: List<String>) {
        if (queryList == newQueryList) {
            return
        }
        queryList = newQueryList
        notifyDataSetChanged()
    }

    /**
     * Returns the paragraph whose showTime equals the formatted time. Otherwise it returns the
     * last paragraph starting at or before playTime. With starts 0, 5000 and 12000 and playTime
     * 7000, the first later start is index 2, so it returns 1. A time before every start, or an
     * empty list, gives 0.
     */
    fun getItemPositionByStartTime(playTime: Long): Int {
        val formatDuration =
            TimeFormatUtils.formatDuration(
                MyApplication.application,
                playTime,
                true
            )
        var i = -1
        var index = 0
        thirdLogs.forEach {
            if (formatDuration == it.showTime) {
                return index
            }
            if (i == -1 && it.startTime > playTime) {
                i = index
            }
            ++index
        }
        val position = (if (i == -1) thirdLogs.size else i) - 1
        return if (position >= 0) {
            position
        } else {
            0
        }
    }

    /**
     * Snapshots every paragraph for resumeThirdLogs and seeds wordCounts with the total length, so
     * the edit limit counts from the real total.
     */
    fun backUp() {
        wordCounts = 0
        thirdLogs.forEach { paragraph ->
            paragraph.backupParagraph = paragraph.paragraph
            wordCounts += paragraph.paragraph.length
        }
        NoteLoggers.untitledLogger.d(
            TAG,
            "wordCounts = $wordCounts"
        )
    }

    /**
     * Restores each paragraph from its backup, or to empty when none was taken, and drops the edit
     * row and tracked box.
     */
    fun resumeThirdLogs() {
        thirdLogs.forEach {
            it.paragraph = it.backupParagraph ?: ""
        }
        editPosition = -1
        editTextView = null
    }

    /**
     * With no tracked edit box the new text is empty. Removing empty rows drops paragraphs with
     * neither text nor screenshots, which shifts indices, and by default the edit index is
     * cleared.
     */
    fun saveEditDataIfNeed(
        needRemoveEmpty: Boolean = false,
        needClearEditPostion: Boolean = true
    ) {
        val newText = editTextView?.text?.toString() ?: ""
        if (editPosition != -1 && thirdLogs[editPosition].paragraph != newText) {
            thirdLogs[editPosition].paragraph = newText
            dataChangedButNoSave = true
        }
        if (needRemoveEmpty) {
            thirdLogs.removeAll { it.paragraph.isEmpty() && it.screenShots.isNullOrEmpty() }
        }
        if (needClearEditPostion) {
            editPosition = -1
            editTextView = null
        }
    }

    /**
     * Cached by name, so later calls with the same name return the first drawable whatever id or
     * isDefault they pass. A null name builds a new drawable each call and is never cached.
     */
    fun getAvatarImg(name: String? = null, id: String?, isDefault: Boolean = false): LetterTileDrawable? {
        if (avatars.containsKey(name)) {
            return avatars[name]
        }
        val bitmap =
            LetterTileDrawable(
                context.resources, name, id, isDefault, false, R.drawable.pb_ic_default_photo
            )
        name?.let {
            avatars[name] = bitmap
        }
        return bitmap
    }

    /**
     * Clears play focus on every paragraph and rebinds all rows. playingItemPosition keeps its
     * value.
     */
    fun clearHighLight() {
        thirdLogs.forEach {
            it.isPlayFocus = false
        }
        notifyDataSetChanged()
    }

}
