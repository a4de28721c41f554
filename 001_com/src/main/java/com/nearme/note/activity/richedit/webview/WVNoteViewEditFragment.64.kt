package com.nearme.note.activity.richedit.webview

import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.h5Share.utils.ProgressDialogUtil
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.popup.NotePaintLongPressPopupWindow
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ShareUtil
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.notes.webview.container.web.WVJBWebView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment :
    BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {

    private var mRichRecyclerView: WebView? = null
    private var mRichEditor: WVRichEditor? = null
    private var mToolBar: COUIToolbar? = null

    private var newPaintPresenter: NewPaintPresenter? = null

    var webViewContainer: NoteWebViewBridge? = null

    private lateinit var scrollStateChangeListener: BounceLayout.ScrollStateChangeListener
    private lateinit var onBounceLayoutListener: BounceLayout.OnBounceLayoutListener

    private var diableExecuteEnterEditModeJob: Job? = null

    private lateinit var focusListener: ViewTreeObserver.OnGlobalFocusChangeListener

    private lateinit var changeSoftInputContentObserver: ChangeSoftInputContentObserver

    private var canReExecuteEnterEditMode: Boolean = false

    private var jobForInBlockHorizontalSliding: Job? = null

    var mSkinBoardDialog: SkinBoardDialog? = null
    lateinit var scrollChangedListener: Runnable
    var paintPagePopupWindow: NotePaintLongPressPopupWindow? = null
    var shareBlocksJob: Job? = null

    override fun onDestroyView() {
        (mRichRecyclerView as? WVJBWebView)?.setOnKeyPreImeListener(null)
        mToolBar?.setPopupWindowOnDismissListener(null)
        mRichEditor?.setBackGroundHeightChangeListener(null)
        super.onDestroyView()
        // Set only after super.onDestroyView(), so a view that is later recreated for this same
        // fragment instance may enter edit mode again.
        canReExecuteEnterEditMode = true
        diableExecuteEnterEditModeJob?.cancel()
        // The lateinit listeners must have been assigned before this point whenever the bounce
        // view exists, or reading them throws. The arguments are only evaluated when every
        // receiver in the safe-call chain is non-null.
        mRichEditor?.bounceView?.scrollStateListeners?.remove(scrollStateChangeListener)
        mRichEditor?.bounceView?.clickListeners?.remove(onBounceLayoutListener)
        // The pending scroll runnable is dropped so it cannot run against a destroyed view.
        view?.handler?.removeCallbacks(scrollChangedListener)
        activity?.contentResolver?.unregisterContentObserver(changeSoftInputContentObserver)
        jobForInBlockHorizontalSliding?.cancel()
        mSkinBoardDialog?.dismiss()
        mSkinBoardDialog = null
        // The focus listener was registered on the activity's decor view, which outlives this
        // fragment, so it must be removed explicitly.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalFocusChangeListener(focusListener)
        NoteLoggers.instance.log(3, TAG, "--onDestroyView--:$this")
        newPaintPresenter?.destroy()
        webViewContainer?.setDispatchTouchListener(null)
        paintPagePopupWindow?.dismiss()
        ProgressDialogUtil.release(context)
        shareBlocksJob?.cancel()
    }

    /**
     * Type identifies which share dialog was shown and index is the chosen row. The text option
     * exists only in dialogs 7, 22 and 25, so every other option sits one index lower in dialogs
     * 23 and 24.
     */
    override fun onDialogClickButton(type: Int, index: Int) {
        when (type) {
            // Share dialogs that include the text option
            7, 22, 25 -> {
                when (index) {
                    // 文本分享
                    0 -> {
                        // lifecycleScope cancels this when the fragment is destroyed, so a share
                        // still waiting for the HTML is abandoned.
                        lifecycleScope.launch {
                            val textContent = webViewContainer?.let {
                                // Without a web view container the text is null, and null is still
                                // passed on to shareText.
                                mViewModel.getAllHTML(it)
                            }
                            NoteLoggers.instance
                                .log(3, TAG, "textContent :${textContent?.length}")
                            ShareUtil.shareText(activity, textContent, null)
                        }
                        // Recorded as soon as the option is picked, before the coroutine has
                        // fetched the text.
                        mViewModel.statisticShareByText(context, webViewContainer)
                    }
                    // 图片分享
                    1 -> doPictureShare()
                    // H5页面分享
                    2 -> lifecycleScope.launch(Dispatchers.Main) {
                        doH5Share()
                    }
                    // 文档分享
                    3 -> {
                        doDocShare()
                        StatisticsUtils.setEventNoteShareDoc(MyApplication.getAppContext())
                    }
                    // PDF分享
                    4 -> lifecycleScope.launch {
                        // 构建PDF分享Intent
                        val createNewIntent = createNewIntent()
                        doPdfShare(createNewIntent)
                    }
                }
            }

            // Share dialogs without the text option
            23, 24 -> {
                // Same actions as above, shifted down by one because there is no text row.
                when (index) {
                    // 图片分享
                    0 -> doPictureShare()
                    // H5页面分享
                    1 -> lifecycleScope.launch(Dispatchers.Main) {
                        doH5Share()
                    }
                    // 文档分享
                    2 -> {
                        doDocShare()
                        StatisticsUtils.setEventNoteShareDoc(MyApplication.getAppContext())
                    }
                    // PDF分享
                    3 -> lifecycleScope.launch {
                        val createNewIntent = createNewIntent()
                        doPdfShare(createNewIntent)
                    }
                }
            }
        }
    }

    override fun onDialogClickNegative(type: Int) {
        if (21 == type) {
            // Cancelling dialog 21 restarts the drag after 300 ms, with a single zero as the
            // argument.
            mRichRecyclerView?.postDelayed(Runnable { dragStartSuccess(arrayOf(0)) }, 300L)
        }
    }

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }
}
