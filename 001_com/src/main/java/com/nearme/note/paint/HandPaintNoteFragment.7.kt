package com.nearme.note.paint

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.db.NotesProviderPresenter
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.nearme.note.util.FileUtil
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.FreeformProxy
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.utils.MediaFileUtils
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.PaintView
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HandPaintNoteFragment : Fragment() {

    private var root: View? = null

    internal var paintView: PaintView? = null
    private lateinit var toolbarContainer: View
    private var content: HandPaintNoteFrameLayout? = null
    internal var recyclerView: RecyclerView? = null
    internal var adapter: HandPaintNoteBgAdapter? = null

    private var popToolKit: HandPaintToolKitHelper? = null
    internal var skinWindow: HandPaintSkinPopupWindow? = null

    internal var toolbarManager: HandPaintNoteToolbarManager? = null

    private fun initiateWindowInsets() {
        // paintView 同时监听 insets 变化和 insets 动画
        paintView?.let { paintView ->
            val paintWindowInsetsCallback = PaintWindowInsetsCallback(paintView, this)
            // The same callback gets both the static insets and the animation frames, so paintView
            // can follow the keyboard while it animates.
            ViewCompat.setOnApplyWindowInsetsListener(paintView, paintWindowInsetsCallback)
            ViewCompat.setWindowInsetsAnimationCallback(paintView, paintWindowInsetsCallback)
        }
        root?.let { ViewCompat.setOnApplyWindowInsetsListener(it, InsetsListener(::applyWindowInsets)) }
    }

    private fun applyWindowInsets(view: View, windowInsets: WindowInsetsCompat) {
        // Insets can arrive before the toolbar is bound in view setup; those early passes are
        // skipped.
        if (!::toolbarContainer.isInitialized) {
            return
        }

        val insetsBars = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        val gesturesInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures())
        val isInFreeForm = FreeformProxy.isInFreeFormMode(activity)

        // When gesture insets exist on both sides, or the window is freeform, the bottom
        // system-bar inset is dropped so the content reaches the bottom edge; otherwise the bottom
        // padding is the bottom of the system bars, visible or not.
        if ((gesturesInset.left > 0 && gesturesInset.right > 0) || isInFreeForm) {
            view.updatePadding(
                left = view.paddingLeft,
                top = view.paddingTop,
                right = view.paddingRight,
                bottom = 0
            )
        } else {
            view.updatePadding(
                left = view.paddingLeft,
                top = view.paddingTop,
                right = view.paddingRight,
                bottom = insetsBars.bottom
            )
        }

        // The visible height is recomputed only when the top inset really changes, which avoids
        // relayout on repeated inset dispatches.
        if (toolbarContainer.paddingTop != insetsBars.top) {
            toolbarContainer.updatePadding(
                left = toolbarContainer.paddingLeft,
                top = insetsBars.top,
                right = toolbarContainer.paddingRight,
                bottom = toolbarContainer.paddingBottom
            )
            updateBaseVisibleHeightAndBottomPadding()
        }
    }

    private fun insertImageFromGalleryUri(
        imageUri: Uri,
        requestId: String,
        targetNoteId: String
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 上限判断
                if (checkBitmapCountLimit()) {
                    toastAddLimit()
                    return@launch
                }

                // 构造 PaintAttachment
                val attachmentId = UUID.randomUUID().toString()
                val fileInfo = MediaFileUtils.queryMediaFileInfo(context, imageUri)
                // When the media query yields no name, the attachment falls back to the bare name
                // ".png".
                val fileName = fileInfo?.fileName ?: ".png"
                val attachment = PaintAttachment(
                    attachmentId,
                    targetNoteId,
                    0,
                    fileName
                )
                // Resolving the path needs a live context; if the fragment has detached while this
                // IO work ran, the insert is reported as failed instead of writing the file.
                val destAbsolutePath = if (context != null) attachment.absolutePath() else null
                if (destAbsolutePath.isNullOrEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment[GalleryAiPaint]", "insertImageFromGalleryUri: absolutePath is null or empty")
                    NotesProviderPresenter.notifyInsertResult(requestId, false, "absolutePath is null or empty")
                    return@launch
                }

                // 拷贝文件
                val copyOk = FileUtil.saveImageUriToFile(context, imageUri, destAbsolutePath)
                if (!copyOk) {
                    val error = "saveImageUriToFile failed: uri=$imageUri, path=$destAbsolutePath"
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment[GalleryAiPaint]", "insertImageFromGalleryUri: $error")
                    NotesProviderPresenter.notifyInsertResult(requestId, false, error)
                    return@launch
                }

                // 读取原图尺寸
                context?.contentResolver?.openInputStream(imageUri)?.use { input ->
                    val options = BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }
                    BitmapFactory.decodeStream(input, null, options)
                }

                // Inserting into the paint view touches views, so it runs back on the main thread,
                // and success is reported only after the insert has been queued.
                withContext(Dispatchers.Main) {
                    insertPaintImageAction(attachment)
                    NotesProviderPresenter.notifyInsertResult(requestId, true, null)
                }
            } catch (e: Throwable) {
                val msg = e.message ?: "Unknown error"
                NoteLoggers.untitledLogger.logThrowable("HandPaintNoteFragment[GalleryAiPaint]", "insertImageFromGalleryUri: Failed, msg: $msg", e)
                NotesProviderPresenter.notifyInsertResult(requestId, false, msg)
            }
        }
    }

    private fun insertIntoPaintView(attachment: PaintAttachment, insertPoint: PointF, isRect: Boolean = false, onAlphaChanged: (() -> Unit)? = null) {
        paintView?.insertImage(
            attachment.id,
            attachment.absolutePath(),
            insertPoint,
            InsertIntoPaintViewCallback(onAlphaChanged, this, attachment),
            isRect
        )
    }

    private fun insertItemToLast(isScroll: Boolean = false) {
        // Without a context no new page item can be built, so nothing is appended and paging is
        // left as it was.
        if(context==null) return
        adapter?.insertItemToLast(createNewEmptyHandPaintItem(), isScroll)
        calculateRvBottom()
        showPage(currentPageNumber, true, false)
    }

    private fun insertPaintImage(
        attachment: PaintAttachment,
        insertPointOnScreen: PointF? = null
    ) {
        // 计算渲染区域和插入点
        val (rendRect, insertPoint) = resolveInsertPosition() ?: return
        val finalInsertPoint = insertPointOnScreen ?: insertPoint

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "HandPaintNoteFragment",
            "rendRect: $rendRect, handleScreenshotData: $attachment, insertPoint=$finalInsertPoint, $insertPoint"
        )

        // 插入点的x坐标固定使用计算得到的插入点
        if (finalInsertPoint.x != insertPoint.x) {
            finalInsertPoint.x = insertPoint.x
        }

        insertIntoPaintView(attachment, finalInsertPoint)
    }

    private fun isDarkSkin(skinType: String?): Boolean {
        return skinType in listOf("blackboard", "horizontal-lines-dark", "grid-dark", "dot-matrix-dark")
    }

    private fun isPointInLoadMoreHitArea(
        position: Int,
        x: Float,
        y: Float,
    ): Boolean {
        // The load-more button rect takes priority; only when it is absent does the whole item
        // rect at that position count as the hit area.
        val fabRect = getLoadMoreFabRect(position)
        if (fabRect != null) {
            return fabRect.contains(x, y)
        }

        val rv = recyclerView ?: return false
        val bgAdapter = adapter ?: return false
        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return false

        val itemRect = getItemRectFromLayoutManager(rv, bgAdapter, layoutManager, position)

        // An empty rect means the item could not be measured, and it is treated as a miss rather
        // than tested.
        if (itemRect.isEmpty) return false

        return itemRect.contains(x, y)
    }

    private fun refreshAigcInflateOnConfigChange() {
        // Config changes can arrive after the fragment detaches; inflating then would have no
        // context.
        if (!isAdded || context == null) return
        diffViewStubInflate(OsConfigurations.isAigcEnabled())
    }

    private fun onKeyboardHide() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onKeyboardHide")
    }

    private fun onKeyboardShow(keyboardHeight: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onKeyboardShow: keyboardHeight = $keyboardHeight")
        // The skin window is hidden when the keyboard shows so the two do not overlap.
        val skinWindow = skinWindow ?: return
        if (skinWindow.isShowing) {
            skinWindow.hideSkinWindow()
        }
    }

    private fun onLoadFinished(loadResult: HandPaintNoteSaver.LoadResult, itemBean: HandPaintItem) {
        // A failed load or an empty data path leaves nothing to recognise, so the page's refresh
        // mixture path is bound for recognition instead.
        if (loadResult.code != FileCode.Success || loadResult.dataPath.isEmpty()) {
            paintView?.bindRecognizeFile(itemBean.refreshMixturePath)
        }
        updateUndoReoStatus()
    }

    private fun attachPageNumTvOnViewCreated() {
        attachPageNumTvToPopup()
    }

    private suspend fun loadPageAfterDelete(
        itemBean: HandPaintItem,
        position: Int,
        rendRect: RectF,
        toPage: Int
    ) {
        // The target page is shown before loading so the data is loaded into the page the user is
        // now on.
        showPage(toPage, true)

        paintSaver.load(
            { createLoadParam(itemBean, rendRect, this) },
            { resetPaintAfterDelete(this, rendRect) },
        ) { loadResult -> handleLoadResultAfterDelete(this, itemBean, position, rendRect, loadResult) }
    }

    private fun createLoadParam(
        itemBean: HandPaintItem,
        rendRect: RectF,
        fragment: HandPaintNoteFragment
    ) = HandPaintNoteSaver.LoadParam(
        itemBean,
        rendRect,
        fragment.scrollAndScaleHelper.runScale
    )

    private fun resetPaintAfterDelete(fragment: HandPaintNoteFragment, rendRect: RectF) {
        // The ruler is switched off and the view shown before the scale reset, so the reloaded
        // page starts unscaled with no ruler.
        fragment.popToolKit
            ?.mToolkitWindow
            ?.toolkit
            ?.manualRulerClick(false)
        fragment.paintView?.visibility = View.VISIBLE
        fragment.scrollAndScaleHelper.resetScale(rendRect)
    }

    private fun handleLoadResultAfterDelete(
        fragment: HandPaintNoteFragment,
        itemBean: HandPaintItem,
        position: Int,
        rendRect: RectF,
        loadResult: HandPaintNoteSaver.LoadResult
    ) {
        fragment.onLoadFinished(loadResult, itemBean)
        // Editing is enabled again before the render rect is applied from the loaded data.
        fragment.content?.setPaintEditState(true)
        fragment.applyRendRect(loadResult.dataPath, position, rendRect)
    }

    private fun createUiHelper() = com.nearme.note.paint.HandPaintNoteFragmentUiHelper()

    private fun toolbarManagerOf(fragment: HandPaintNoteFragment) = fragment.toolbarManager

    private fun viewModelOf(fragment: HandPaintNoteFragment) = fragment.viewModel
}
