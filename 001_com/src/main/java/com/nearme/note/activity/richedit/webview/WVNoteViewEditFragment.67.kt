package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.google.gson.Gson
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.SuperLinkPopWindowFactory
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.superlink.LinkType
import com.oplus.notes.webview.container.api.NodeRect
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.utils.LinkTypeResolver
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notes.common.util.ext.isAttached

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }

    private var webViewContainer: NoteWebViewBridge? = null
    var mRichRecyclerView: WebView? = null
    var mAttachmentDragAndDropHelper: WVDragAndDropHelper? = null
    var mRichEditor: WVRichEditor? = null
    private var superLinkPopWindow: COUIPopupListWindow? = null
    private var pendingShowSuperLinkJob: Job? = null
    // search 模式下延后弹出超链接菜单时使用的锚点与位置
    private var pendingShowSuperLinkPopWindow: Boolean = false
    private var pendingSuperLinkAnchorRef: WeakReference<View>? = null
    private var pendingSuperLinkOffsetX: Int = 0
    private var pendingSuperLinkOffsetY: Int = 0
    var webSearchOperationController: WVSearchOperationController? = null

    private var longPressType: String? = null

    private var linkClickTime: Long = 0L
    var imeVisible: Boolean = false

    private var mLastLongClickAttachId: String? = null
    private var mLastLongClickRect: String? = null
    private var mLastLongClickType: String? = null

    override fun onLinkClick(href: String,eventX:Int, eventY:Int, pos: String,clickFrom:Int) {
        var linkString: String = href
        //防止双击连续点击超链接
        val currentClickTime: Long = System.currentTimeMillis()
        val timeGap: Long = (currentClickTime - linkClickTime)
        linkClickTime = currentClickTime
        // The timestamp is updated before this check, so every click inside the double-tap timeout
        // is dropped, and a rapid series of clicks keeps dropping until a pause longer than the
        // timeout.
        if (timeGap < ViewConfiguration.getDoubleTapTimeout()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onLinkClick is not valid return"
            )
            return
        }

        // Event coordinates arrive in CSS pixels from the web page and are scaled by screen
        // density to get view pixels for the popup offset.
        val paramsX: Float = eventX * UiHelper.getDensity()
        val paramsY: Float = eventY * UiHelper.getDensity()
        var beforeStyleType: LinkType = LinkType.PHONE //默认为电话类型
        val linkLength = linkString.length
        val prefix_mail = "mailto:"
        val prefix_phone = "tel:"
        val prefix_nativeapp = "nativeapp:"
        // Prefixes are matched with contains, not startsWith, and the substring then cuts
        // prefix-length characters from the start of the string, so the result is only the bare
        // address or number when the prefix sits at the very front.
        if (linkString.contains(prefix_mail)) {
            beforeStyleType = LinkType.EMAIL
            linkString = linkString.substring(prefix_mail.length, linkLength)
        } else if (linkString.contains(prefix_phone)) {
            beforeStyleType = LinkType.PHONE
            linkString = linkString.substring(prefix_phone.length, linkLength)
        } else if (linkString.contains(prefix_nativeapp)) {
            // nativeapp 链接交由 onNativeAppLinkClick 处理
            if (MultiClickFilter.isEffectiveClick()) {
                // The click filter and the launch keep a repeated nativeapp click from leaving
                // view mode and opening the target more than once.
                lifecycleScope.launch {
                    // 点击 nativeapp 链接时先退出编辑态
                    if (isAttached) {
                        enterViewMode()
                    }
                    onNativeAppLinkClick(href)
                }
            }
            return
        } else {
            // Schedule links are resolved against the view model entities; when several entity
            // names occur in href, the last match in the list wins, and a null scheduleTime leaves
            // an empty link string.
            beforeStyleType = LinkTypeResolver.resolveLinkType(linkString, mViewModel.getEntities())
            if (beforeStyleType == LinkType.SCHEDULE || beforeStyleType == LinkType.NO_TIME_SCHEDULE) {
                mViewModel.getEntities()?.entities?.forEach {
                    if (it.type != null) {
                        if (href.contains(it.name)) {
                            linkString = it.scheduleTime ?: ""
                        }
                    }
                }
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "onLinkClick: type=$beforeStyleType,clickFrom=$clickFrom offsetX=$paramsX, offsetY=$paramsY, linkString=${linkString.length}")

        mRichRecyclerView?.let {
            superLinkPopWindow = SuperLinkPopWindowFactory.createSuperPopWindow(
                activity, 0, beforeStyleType, linkString, clickFrom, webViewContainer
            )
            if (superLinkPopWindow != null) {
                // 点击超链接时关闭键盘后弹出超链接菜单
                lifecycleScope.launch {
                    if (isAttached) {
                        enterViewMode()
                    }
                    // The short delay lets the switch to view mode settle before the keyboard is
                    // hidden and the menu is anchored; without a focused window token the
                    // coroutine stops and no menu is shown.
                    delay(100)
                    val inputMethodManager =
                        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    inputMethodManager?.hideSoftInputFromWindow(
                        activity?.currentFocus?.windowToken ?: return@launch,
                        0
                    )
                    // 搜索态下延后到 runPendingSuperLinkPopWindow 里展示
                    if (webSearchOperationController?.isSearchMode() == true) {
                        pendingShowSuperLinkPopWindow = true
                        pendingSuperLinkAnchorRef = WeakReference(it)
                        pendingSuperLinkOffsetX = paramsX.toInt()
                        pendingSuperLinkOffsetY = paramsY.toInt()
                        pendingShowSuperLinkJob?.cancel()
                        pendingShowSuperLinkJob = lifecycleScope.launch {
                            runPendingSuperLinkPopWindow(fragment = this@WVNoteViewEditFragment)
                        }
                        return@launch
                    }
                    // The show call is guarded so a menu that is already visible is not shown a
                    // second time.
                    if (superLinkPopWindow?.isShowing == false) {
                        superLinkPopWindow?.show(it, paramsX.toInt(), paramsY.toInt())
                    }
                }
            } else {
                // When no popup can be built for this link, the click falls back to ordinary
                // text-click handling at the given position.
                onTextClickWithDefaults(pos, 2)
            }
        }
    }

    override fun onLongClick(
        type: String, rect: String, outerHTML: String, attachId: String, attachUrl: String,
        position: Int, x: Float, y: Float, pastOk: Boolean
    ): Boolean {
        // Returning false in search mode reports the long press as unhandled, so no bubble menu or
        // drag starts while searching.
        if (webSearchOperationController?.isSearchMode() == true) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onLongClick: type=$type, attachId=$attachId, attachUrl = $attachUrl" + ", in search mode!!"
            )
            return false
        }

        // 在 lifecycleScope 中处理长按
        lifecycleScope.launch {
            longPressType = type
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "onLongClick: type=$type, attachId=$attachId, attachUrl = $attachUrl, position:$position,rect:$rect"
            )
            // Long presses are ignored while the toolbar is in the isStateNine mode.
            if (mRichEditor?.mToolbar?.uiMode?.isStateNine == true) {
                return@launch
            }
            // An empty rect or the literal string "null" from the page becomes a zero-size rect,
            // so Gson never parses an absent value.
            val nodeRect = if (rect.isEmpty() || rect == "null") {
                NodeRect(0f, 0f, 0f, 0f)
            } else {
                Gson().fromJson(rect, NodeRect::class.java)
            }
            // Only image and paint long presses refresh the cached attachId, rect and type; other
            // types leave the previous cache untouched.
            if (type == "image") {
                mRect = rect
                //为图片缓存长按信息
                mLastLongClickType = type
                mLastLongClickRect = rect
                mLastLongClickAttachId = attachId
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "onLongClick: cached image info - attachId=$attachId, rect=$rect"
                )
            }
            // 为画笔缓存长按信息
            if (type == "paint") {
                mRect = rect
                mLastLongClickType = type
                mLastLongClickRect = rect
                mLastLongClickAttachId = attachId
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "onLongClick: cached paint image info - attachId=$attachId, rect=$rect"
                )
            }
            val viewType = getDragViewType(type)
            val bubbleMenuType = getBubbleMenuType(type, attachId)
            mRichRecyclerView?.let {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "onLongClick: mAttachmentDragAndDropHelper=$mAttachmentDragAndDropHelper, activity=$activity, anchorView:${it},nodeRect:$nodeRect,viewType:$viewType,bubbleMenuType:$bubbleMenuType,x:$x,y:$y"
                )
                //设置禁用返回动效的标志位
                mViewModel.disableBackAnim.value = true
                mAttachmentDragAndDropHelper?.showBubbleMenu(
                    activity, it, outerHTML, attachId, attachUrl,
                    viewType, nodeRect, x, y, bubbleMenuType, pastOk,
                    WVFragmentDismissListener(this@WVNoteViewEditFragment)
                )
            }
        }
        // True is returned at once, before the launched coroutine runs, so the press counts as
        // handled even if the coroutine later returns early.
        return true
    }

    override fun onMatchResultUpdate(
        matchedSize: Int,
        matchedIndex: Int
    )  {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "onMatchResultUpdate: matchedSize=$matchedSize, matchedIndex=$matchedIndex"
        )
        lifecycleScope.launch {
            webSearchOperationController?.onMatchResultUpdate(matchedSize, matchedIndex)
            // 若处于搜索态、toolbar 未展开搜索且输入法未弹出，通知 toolbar 切换模式
            val isSearchMode = mViewModel.mCurrentUiMode.value == 1
            val isToolbarSearchExpanded = 9 == mRichEditor?.mToolbar?.currentMode
            if (isSearchMode && !isToolbarSearchExpanded && !imeVisible) {
                mRichEditor?.mToolbar?.onModeChanged(1)
            }
        }
    }

}
