package com.nearme.note.paint

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.SingleRunner
import com.oplus.note.utils.ToastUtils2
import com.valberen.vfxsdk.doodleengine.PaintView
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HandPaintNoteFragment : Fragment() {

    internal var adapter: HandPaintNoteBgAdapter? = null
    private var content: HandPaintNoteFrameLayout? = null
    private var isSkinWindowShow: Boolean = false
    var mDiffCOUIToolTips: COUIDefaultTopTips? = null
    internal var paintView: PaintView? = null
    private var popToolKit: HandPaintToolKitHelper? = null
    var recyclerCallback: ((String, Boolean) -> Unit)? = null
    private var scrollPosition: Pair<String, Int>? = null
    internal var skinWindow: HandPaintSkinPopupWindow? = null
    internal var toolbarManager: HandPaintNoteToolbarManager? = null
    private var toolkitContainer: FrameLayout? = null
    var twoPane: Boolean = false
    var noteId: String = ""
    var folderId: String = ""
    internal var searchList: ArrayList<String>? = null
    private val notebookHelper = HandPaintNotebookHelper(this)
    private val recycleAndRecoverHelper = HandPaintNoteRecycleAndRecoverHelper(this)

    companion object {
        /**
         * 创建 HandPaintNoteFragment 实例，并把参数放入 arguments
         */
        fun create(
            noteId : String?,
            folderId : String?,
            isRecycle : Boolean?,
            twoPane: Boolean,
            scrollPosition: String? = null,
            searchList: ArrayList<String>? = null
        ): HandPaintNoteFragment = HandPaintNoteFragment().apply {
            arguments = Bundle().apply {
                // A new note gets a random UUID as its id, so the id is never null even before the
                // note is stored.
                putString("extra_note_id", noteId ?: UUID.randomUUID().toString())
                // 如果 noteId 为 null，说明是新建便签
                putBoolean("extra_hand_paint_is_create_note", noteId == null)
                putString("extra_folder_id", folderId)
                // The recycle flag is put only when given; readers of the bundle see a missing key
                // when it is null.
                isRecycle?.let { putBoolean("extra_is_recycle", it) }
                putBoolean("extra_twopane", twoPane)
                scrollPosition?.let { putString("extra_scroll_position", it) }
                searchList?.let { putStringArrayList("search_text", it) }
            }
        }
    }

    /**
     * 显示删除页面对话框
     */
    fun showDeletePageDialog() {
        NoteLoggers.untitledLogger.log(4, "HandPaintNoteFragment", "deletePage.")
        recycleAndRecoverHelper.showDeletePageDialog()
    }
    
    /**
     * 置顶或取消置顶便签，并刷新置顶菜单
     */
    fun pinOrUnpin() {
        lifecycleScope.launch {
            val timeRsp = withContext(Dispatchers.IO) {
                NotesRepository.getInstance(requireActivity().applicationContext).topTime(noteId)
            }
            toolbarManager?.refreshPinMenu(timeRsp)
        }
    }

    /**
     * 显示恢复对话框
     */
    fun recover(isClick: Boolean) {
        // The number passed depends on whether the dialog was opened by a click (12) or not (17).
        recycleAndRecoverHelper.showRecoverDialog(if (isClick) 12 else 17)
    }

    /**
     * 显示文件夹选择对话框
     */
    fun showChooseFolderDialog() {
        notebookHelper.showChooseFolderDialog(false)
    }

    /**
     * 处理保存操作
     * @param fromParent 是否来自父Activity
     * @param triggerSync 是否触发同步
     */
    fun save(fromParent: Boolean ,triggerSync: Boolean = true){
        // Saving before the view model is initialised would have no note state to write, so the
        // call returns without doing anything.
        if(!viewModel.isInit()){
            NoteLoggers.untitledLogger.logMessage("HandPaintNoteFragment","save: skip, viewModel not init")
            return
        }

        // 第1步：创建异步保存任务
        val deferred = GlobalScope.async(Dispatchers.IO) {
            saveOnce(triggerSync)

            // 通知保存完成
            if (fromParent) {
                // Read again inside the coroutine because the fragment may be detached by the time
                // saveOnce returns; the broadcast is then skipped.
                val context = context
                if (context != null) {
                    val intent = Intent("oplus.intent.action.SAVE_NOTE_FINISHED")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        }

        // 第2步：保存异步任务引用
        viewModel.setPendingSaveJob(deferred)
    }

    private val savePaintAndPaintNoteRunner = SingleRunner.create("savePaintAndPaintNoteRunner")

    /**
     * 保存标注内容并保存便签信息，同一时间只执行一个保存任务
     *
     * @param triggerSync 是否触发同步
     */
    suspend fun savePaintAndPaintNote(triggerSync: Boolean) {
        // The runner lets only one save run at a time, so a second call cannot overlap a page save
        // that is still writing the same note's textures.
        savePaintAndPaintNoteRunner.runInCoroutine {
            coroutineScope {
                // Reads the page count before saving; -1 stands for no paint view, and getItemRect
                // then gets that value.
                val oldPageNum = paintView?.pictureNum ?: -1
                NoteLoggers.untitledLogger.logMessage("HandPaintNoteFragment", "savePaintAndPaintNote.oldPageNum=$oldPageNum")
                val async = GlobalScope.async(Dispatchers.IO) {
                    viewModel.saveSinglePageInfo(
                        noteId = noteId,
                        itemPosition = getCurrentPageIndex(),
                        displayPosition = currentRecyclerView.currentItem,
                        canvasTexture = paintView?.canvasTexture,
                        annotationTexture = paintView?.annotationTexture,
                        isAdapterUpdate = true,
                        context = requireContext().applicationContext,
                        isDoSaveTransition = triggerSync
                    )
                }
                async.await()
                // Runs only after the page save has finished, so the restore uses the saved page;
                // a null rect skips the resize and restore entirely.
                getItemRect(oldPageNum)?.let { rect ->
                    val scale: Float = if(!(paintView?.isNormalPicture)!!){
                        entryZoomLevel.toFloat()
                    } else{
                        1f
                    }
                    performSizeChangeAndRestore(rect, scale, viewModel.currentLoadedPageIndex, currentRecyclerView.currentItem)
                }
            }
        }
    }

    /**
     * 显示分享面板
     */
    fun showSharePanel() {
        shareNote()
    }

    /**
     * 显示皮肤面板
     */
    fun showSkinPanel() {
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "showSkinPanel")
            val currentItem = getCurrentPageIndex()
            val handPaintNoteItem = adapter?.getItem(currentItem)
            // Uses "whiteboard" when there is no item at the current page or it has no skin.
            val desModelId = handPaintNoteItem?.refreshSkin ?: "whiteboard"
            //隐藏软键盘
            hideKeyboard()

            val shouldSetNavigationBarHeightToZero = shouldSetNavigationBarHeightToZero()

            content?.let {
            skinWindow?.showSkinPanel(
                    it,
                    desModelId,
                    shouldSetNavigationBarHeightToZero,
                    getCurrentPageNumber()
                )
            }
        }
    }

    /**
     * 显示或隐藏工具栏；隐藏时记住皮肤面板是否正在显示，再次显示时恢复
     */
    fun showOrHideTools(isShow: Boolean) {
        // When hiding, the flag records whether the skin panel was open, so the next show can
        // reopen it.
        if (!isShow) {
            popToolKit?.dismiss()
            isSkinWindowShow = false
            skinWindow?.let {
                if (it.isShowing) {
                    isSkinWindowShow = true
                    it.hideSkinWindow()
                }
            }
        } else {
            popToolKit?.showToolkit()
            if (isSkinWindowShow) {
                // The flag is cleared before reopening, so a second show does not open the panel
                // twice.
                isSkinWindowShow = false
                showSkinPanel()
            }
        }
    }

    /**
     * 处理差异版本提示的显示或隐藏
     * @param show 是否显示错误提示
     */
    fun updateDiffErrorTipsShow(show: Boolean) {
        if (show) {
            //显示
            mDiffCOUIToolTips?.setVisibility(View.VISIBLE)
        } else {
            //隐藏
            mDiffCOUIToolTips?.setVisibility(View.GONE)
        }
        handleToolTipsChanged(mDiffCOUIToolTips,show)
    }

    /**
     * 移除差异版本提示
     */
    fun removeDiffVersionTips() {
        // Switches to the main thread because the tips view may be changed only there.
        lifecycleScope.launch(Dispatchers.Main) {
            updateDiffErrorTipsShow(false)
        }
    }

    fun toastAddLimit(){
        lifecycleScope.launch(Dispatchers.Main){
            ToastUtils2.showFragmentToastWithDuration(this@HandPaintNoteFragment,R.string.reached_add_limit,Toast.LENGTH_SHORT)
        }
    }

    /**
     * Undo
     */
    fun undo() {
        paintView?.undo()
    }

    /**
     * Redo
     */
    fun redo() {
        paintView?.redo()
    }

    /**
     * 刷新工具栏
     */
    fun refreshToolkit() {
        NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "refreshToolkit")
        // 工具栏弹窗正在显示时，刷新工具栏
        val toolkitWindow = popToolKit?.mToolkitWindow
        // If the toolkit window is already showing, only its contents are refreshed; otherwise it
        // is created if needed and shown, but only in paint-view mode.
        if (toolkitWindow != null && toolkitWindow.isShowing) {
            popToolKit?.refreshJob(this, toolkitContainer, HandPaintFlagSupplier(this,1))
        } else if (isPaintViewMode()) {
            if (popToolKit?.mToolkitWindow == null) {
                popToolKit?.initToolkit()
            }
            popToolKit?.showToolkit()
        }

        //如果有弹窗，关闭弹窗
        popToolKit?.mToolkitWindow?.toolkit?.popupWindowDismiss()
        //关闭图片弹窗
        popToolKit?.dismissPictureWindow()
    }

    private fun performSizeChangeAndRestore(editPosition: Int, scale: Float, oldWidth: Int, newWidth: Int) {
        // Works only while the fragment is attached and the activity is absent or not finishing;
        // otherwise this logs and returns, because view lookups would fail.
        if (isAdded && !isDetached) {
            val activity = activity
            if (activity == null || !activity.isFinishing) {
                // Turns the edit position into a rect and calls the rect-based overload with it.
                performSizeChangeAndRestore(getItemRect(editPosition), scale, oldWidth, newWidth)
                return
            }
        }
        // 界面已分离或 Activity 正在结束时跳过
        NoteLoggers.untitledLogger.log(
            3,
            "HandPaintNoteFragment",
            "performSizeChangeAndRestore(editPos) skip isAdded=$isAdded isDet=$isDetached fin=${activity?.isFinishing}"
        )
    }
}
