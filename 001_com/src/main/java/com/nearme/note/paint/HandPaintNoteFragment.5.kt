package com.nearme.note.paint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.textview.COUITextView
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.nearme.note.util.FileUtil
import com.nearme.note.util.MyAppUtil
import com.ixlalor.note.R
import com.oplus.note.ai_extract.manager.AIMattingManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import com.valberen.vfxsdk.doodleengine.PaintView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class HandPaintNoteFragment : Fragment() {
    private var content: HandPaintNoteFrameLayout? = null
    internal var paintView: PaintView? = null
    private var popToolKit: HandPaintToolKitHelper? = null
    private var toolkitContainer: FrameLayout? = null

    // 通用数据
    private var twoPane: Boolean = false

    private lateinit var toolbarContainer: View
    private lateinit var pageNumTv: COUITextView

    // 隐藏页码
    private val hidePageRun by lazy {
        Runnable {
            pageNumTv.visibility = View.INVISIBLE
        }
    }
    private var noteId: String? = null
    private var folderId: String? = null
    internal var toolbarManager: HandPaintNoteToolbarManager? = null

    internal var skinWindow: HandPaintSkinPopupWindow? = null

    internal var adapter: HandPaintNoteBgAdapter? = null

    internal var recyclerView: RecyclerView? = null

    private var isHigherVersion = false
    internal var searchList = ArrayList<String>()

    private fun handleMattingAction(rectF: RectF, bitmap: Bitmap?, bitmapPath: String?) {
        val logger = NoteLoggers.untitledLogger

        logger.log(
            3,
            "HandPaintNoteFragmentAiPaint",
            "[handleMattingAction] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath"
        )

        // The listener is stored on the shared AIMattingManager, so each call replaces whatever
        // listener a previous caller registered before dealMatting starts.
        AIMattingManager.allowEnhancedMatting = true
        AIMattingManager.mattingResultListener = object : AIMattingManager.AIMattingListener {
            override fun insert(bitmap: Bitmap) {
                logger.log(3, "HandPaintNoteFragment", "handleMattingAction insert")

                // The count limit is checked before any file is written, so a rejected matting
                // result leaves no orphan PNG behind.
                if (checkBitmapCountLimit()) {
                    toastAddLimit()
                    return
                }

                val attachmentId = UUID.randomUUID().toString()
                val attachment = PaintAttachment(attachmentId, noteId, 0, ".png")
                // absolutePath is only resolved while the fragment is attached; a detached
                // fragment yields null and the result is discarded after logging.
                val absolutePath = if (context != null) attachment.absolutePath() else null
                if (absolutePath == null) {
                    logger.log(
                        3,
                        "HandPaintNoteFragment",
                        "handleMattingAction Failed to get new attachment path"
                    )
                    return
                }
                // 保存Bitmap到文件
                if (FileUtil.saveBmpToFile(bitmap, absolutePath)) {
                    // 计算插入点 - rectF的中心点
                    val insertPoint = PointF(rectF.centerX(), rectF.centerY())
                    logger.log(3, "HandPaintNoteFragment", "Insert bitmap at rectF center point")

                    // 在主线程中执行插入操作
                    lifecycleScope.launch(Dispatchers.Main) {
                        insertMattingBitmap(this@HandPaintNoteFragment, attachmentId, absolutePath, insertPoint, attachment)
                    }
                } else {
                    logger.log(3, "HandPaintNoteFragment", "Failed to save insert bitmap")
                }
            }

            override fun insertDrag(bitmap: Bitmap, rect: Rect) {
                logger.log(3, "HandPaintNoteFragment", "insertDrag rect:" + rect.width())
                logger.log(3, "HandPaintNoteFragment", "handleMattingAction insertDrag")

                if (checkBitmapCountLimit()) {
                    toastAddLimit()
                    return
                }

                val attachmentId = UUID.randomUUID().toString()
                val attachment = PaintAttachment(attachmentId, noteId, 0, ".png")
                val absolutePath = if (context != null) attachment.absolutePath() else null
                if (absolutePath == null) {
                    logger.log(
                        3,
                        "HandPaintNoteFragment",
                        "handleMattingAction insertDrag Failed to get new attachment path"
                    )
                    return
                }
                // 保存Bitmap到文件
                if (FileUtil.saveBmpToFile(bitmap, absolutePath)) {
                    // Matting in insertDrag gets a screen-space rect: only the vertical offset of
                    // the paint view is subtracted, so x is passed through as screen x. With the
                    // view at screen y 300 and rect.top 500, the image lands at canvas y 200.
                    val paintViewLocation = IntArray(2)

                    paintView?.getLocationOnScreen(paintViewLocation)

                    // 纵坐标换算为相对于画布的位置
                    val insertPoint =
                        PointF(
                            rect.left.toFloat(),
                            rect.top.toFloat() - paintViewLocation[1])

                    logger.log(
                        3,
                        "HandPaintNoteFragment",
                        "Starting to  insertDrag bitmap insertPoint x " +
                                "${insertPoint.x} " +
                                "insertPoint y ${insertPoint.y} " +
                                "paintViewLocation[0] ${paintViewLocation[0]} " +
                                "paintViewLocation[1] ${paintViewLocation[1]}"
                    )

                    // 使用insertImage方法来插入Matting的bitmap
                    paintView?.insertImage(
                        attachmentId,
                        absolutePath,
                        insertPoint,
                        mattingInsertDragCallback(this@HandPaintNoteFragment, attachment)
                    )
                } else {
                    logger.log(3, "HandPaintNoteFragment", "Failed to save insertDrag bitmap")
                }
            }

            override fun setDragType() {
                NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "handleMattingAction setDragType")
            }
        }

        logger.log(3, "HandPaintNoteFragmentAiPaint", "[handleMattingAction] Calling dealMatting...")
        // dealMatting runs only after the listener is set, so results delivered through it reach
        // this fragment.
        dealMatting(rectF, bitmap, bitmapPath)
        logger.log(3, "HandPaintNoteFragmentAiPaint", "[handleMattingAction] dealMatting called, returning")
    }

    private fun handleToolTipsChanged(toolTipsView: COUIDefaultTopTips?, isShow: Boolean) {
        // Heights are read inside post so the tips view has been laid out; the attached check
        // guards against the post running after the fragment was removed.
        toolTipsView?.post {
            if (!isAdded || context == null) {
                return@post
            }
            val toolbarHeight = toolbarContainer.height
            // The tips height includes its top and bottom margins, either of which counts as 0
            // when the layout params are not margin params.
            val tipsHeight = toolTipsView.height + ((toolTipsView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + ((toolTipsView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            val newHeight = if (isShow) tipsHeight else 0

            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "handleToolTipsChanged, $isShow - height:$newHeight,toolbarHeight:$toolbarHeight"
            )
            // The margin change is posted again on content so it runs in content's own message
            // turn.
            content?.post {
                mUiHelper.updateViewTopMargin(content, newHeight)
            }
        }
    }

    internal fun handleWindowInsetsChange(insets: WindowInsetsCompat) {
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val imeHeight = imeInsets.bottom
        NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "initiateWindowInsets imeVisible =$imeVisible ,imeHeight = $imeHeight")
        if (imeVisible) {
            onKeyboardShow(imeHeight)
        } else {
            onKeyboardHide()
        }
    }

    private fun highlightTitleText(title: String) {
        val textColor =
            COUIContextUtil.getAttrColor(requireContext(), R.attr.couiColorPrimaryTextOnPopup)

        // Span building runs on IO; textColor is read before the launch because requireContext
        // would throw once detached.
        lifecycleScope.launch(Dispatchers.IO) {
            val spannableString = SpannableString(title)
            var startIndex = 0
            // Search terms are matched in list order and each search starts after the previous
            // match, so matches never overlap. A term that appears only before an earlier match is
            // not highlighted.
            for (item in searchList) {
                val index = title.indexOf(item, startIndex, ignoreCase = true)
                if (index != -1) {
                    val startP = index
                    val endP = index + item.length
                    spannableString.setSpan(
                        ForegroundColorSpan(textColor),
                        startP,
                        endP,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    startIndex = endP
                }
            }
            // The title is set on Main only while the fragment is still attached.
            withContext(Dispatchers.Main) {
                if (!isAdded || context == null) {
                    return@withContext
                }
                toolbarManager?.setTitle(spannableString)
            }
        }
    }

    private fun initData() {
        val context = context
        // No loading dialog is created when the fragment has no context; every dialog call is
        // null-safe.
        val dialog = if (context != null) {
            DelayDialogRunnerFactory.create(
                context,
                cancelable = false,
                lifecycleOwner = viewLifecycleOwner,
                listener = null
            )
        } else {
            null
        }
        dialog?.showMessage(getString(R.string.skin_preview_loading))
        // The dialog is dismissed first so it never outlives the load, even when the fragment has
        // since been detached and the rest is skipped.
        viewModel.initQueryItems(noteId, folderId) { focusTitle, dataList, isHigherVersion ->
            dialog?.dismiss()
            if (!isAdded || this.context == null) {
                return@initQueryItems
            }
            startAutoSaveTask()
            this.isHigherVersion = isHigherVersion
            configToolbarAfterDataLoaded()

            configRecycleMaskAfterDataLoaded()

            if (focusTitle != null && !searchList.isEmpty()) {
                highlightTitleText(focusTitle)
            } else {
                toolbarManager?.setTitle(focusTitle)
            }

            // 2. recycleview加载数据
            if (!dataList.isNullOrEmpty()) {
                // Loaded items always start out of edit mode.
                dataList.forEach {
                    it.isEditing = false
                }
                adapter?.setDataList(dataList)
                if (viewModel.isCreateSkinwindow()) {
                    // 使用专用方法处理新笔记皮肤选择框的显示
                    if (skinWindow?.isShowing != true) {
                        showSkinWindowForNewNote()
                    }
                }
            } else {
                // An empty note still gets one blank page and is treated as new, so the skin
                // picker is shown.
                adapter?.setDataList(listOf(createNewEmptyHandPaintItem()))
                viewModel.setCreateSkinwindow(true)
                // 使用专用方法处理新笔记皮肤选择框的显示
                showSkinWindowForNewNote()
            }
            adapter?.notifyDataSetChanged()

            // With AIGC text enabled, higher-version notes are read-only: undo/redo and the
            // toolkit are hidden and load-more is off. Otherwise the toolkit is created once and
            // shown.
            if (OsConfigurations.isAigcTextEnabled()) {
                if (isHigherVersion) {
                    toolbarManager?.updateUndoRedoVisibility(false)
                    diffViewStubInflate(true) {
                        changeRvLayoutManager(true)
                    }
                    popToolKit?.release()
                    toolkitContainer?.visibility = View.GONE
                    adapter?.setShowLoadMore(false)
                } else {
                    toolbarManager?.updateUndoRedoVisibility(true)
                    if (popToolKit?.getMToolkitWindow() == null) {
                        popToolKit?.initToolkit()
                    }
                    popToolKit?.showToolkit()
                    changeRvLayoutManager(false)
                    adapter?.setShowLoadMore(true)
                }
            } else {
                // With AIGC text disabled, painting is always turned off regardless of version.
                toolbarManager?.updateUndoRedoVisibility(false)
                paintView?.visibility = View.GONE
                content?.setPaintEditState(true)
                // 是否显示不可编辑手绘笔记的提示
                val appContext = MyAppUtil.getContext()
                val showNotEditTips = if (appContext == null) {
                    NoteLoggers.untitledLogger.log(3, "SharedPreferencesUtil", "isShowTipsNotEditPaintNote")
                    false
                } else {
                    // The tips flag is kept per note and defaults to true, so the not-editable tip
                    // shows until the stored value for that note is false.
                    appContext.getSharedPreferences("show_not_edit_paint_note_tips", Context.MODE_PRIVATE)
                        .getBoolean("paint_note_$noteId", true)
                }
                if (showNotEditTips) {
                    diffViewStubInflate(false) {
                        changeRvLayoutManager(true)
                    }
                } else {
                    // The layout manager is assumed to be HandPaintNoteLayoutManager; this cast
                    // throws if another manager is set.
                    recyclerView?.let {
                        (it.layoutManager as HandPaintNoteLayoutManager).setIsHigherVersion(
                            true,
                            0
                        )
                    }
                }
                popToolKit?.release()
                toolkitContainer?.visibility = View.GONE
                adapter?.setShowLoadMore(false)
            }

            // Notes in the recycle bin are forced read-only after the branches above, overriding
            // their layout choices.
            if (viewModel.isRecycle()) {
                paintView?.visibility = View.GONE
                content?.setPaintEditState(true)
                recyclerView?.let {
                    (it.layoutManager as HandPaintNoteLayoutManager).setIsHigherVersion(
                        true,
                        0
                    )
                }
                adapter?.setShowLoadMore(false)
            }

            // Bottom and active-rect recalculation run last, after visibility and layout-manager
            // changes are final.
            calculateRvBottom()

            updateActiveRect()
        }
    }

    private fun initObserver() {
        viewModel.albumData.observe(viewLifecycleOwner) { attachment ->
            insertPaintImageAction(attachment!!)
        }

        viewModel.photoData.observe(viewLifecycleOwner) { attachment ->
            insertPaintImageAction(attachment!!)
        }

        viewModel.dragData.observe(viewLifecycleOwner) { paintAttachmentPointFPair ->
            insertPaintImageAction(
                paintAttachmentPointFPair.first,
                paintAttachmentPointFPair.second
            )
        }

        sharedViewModel.isNotebookListShow.observe(viewLifecycleOwner) {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "isNotebookListShow: $it $twoPane "
            )
            // The toolkit mask follows notebook-list visibility only in two-pane mode.
            if (!twoPane) return@observe
            popToolKit?.setMaskOverlayWindow(it!!)
        }
    }

    private fun initRecyclerView() {
        // Nothing is initialised when the recycler view has not been set.
        val recyclerView = this.recyclerView ?: return

        // Screen height is captured now and handed to the post, which runs after the recycler view
        // is laid out.
        val screenHeight = resources.displayMetrics.heightPixels

        recyclerView.post {
            initRecyclerViewPost(this@HandPaintNoteFragment, recyclerView, screenHeight)
        }
    }
}
