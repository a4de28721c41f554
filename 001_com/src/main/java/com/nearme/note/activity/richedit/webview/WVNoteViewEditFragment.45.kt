package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.content.res.Resources
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.LinearLayout
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.skin.SkinData
import com.nearme.note.view.EditCompleteTextButton
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlin.math.max

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"

        @JvmField
        var isCoverPaint: Boolean = false
    }

    private var isHigherFeatureListVersion = false
    private var mRectScrollY = 0f
    private var isContentFocus: Boolean? = null
    private var isTitleFocus: Boolean? = null

    var menuHelper: ToolbarMenuItemHelper? = null

    private var mEncryptBtn: MenuItem? = null

    private var mTopNoteBtn: MenuItem? = null

    private var mRichEditor: WVRichEditor? = null

    private var mSkinLayout: View? = null

    private var mRichRecyclerView: WebView? = null

    private var mDiffCOUIToolTips: COUIDefaultTopTips? = null

    private var mErrorCOUIToolTips: COUIDefaultTopTips? = null

    private var mEditCompleteBtn: EditCompleteTextButton? = null

    private var mToolBar: COUIToolbar? = null

    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private var mBackCloth: View? = null

    private var mBackGround: LinearLayout? = null

    private var isCheckingPermissions = false
    private var isShowSpeechDialog = false

    private var webViewContainer: NoteWebViewBridge? = null

    private fun updateSkinTranslationY(translationY: Float) {
        // Manual skins and the one excluded skin id keep their position; the listed skin ids move
        // at 0.8 of the offset, the rest move by the full offset.
        val skinId = mViewModel.mRichData?.metadata?.skinId ?: return
        if (SkinData.isManualSkin(skinId)) return
        if (skinId == "5f310338be2ad80067915d2b") return
        mSkinLayout?.let {
            val realTy = when (skinId) {
                "5f3b73ad0629f96b40b5f355" -> translationY * 0.8F
                "img_skin_2" -> translationY * 0.8F
                "5f31304abe2ad80067915d2c" -> translationY * 0.8F
                "img_skin_4" -> translationY * 0.8F
                else -> translationY
            }
            it.translationY = realTy
        }
    }

    /**
     * After a cover paint, copies the current raw text into the live rich note once.
     */
    fun updateSplitRichNoteRawText() {
        // Does nothing unless the shared flag is set; the flag is cleared only after a raw text
        // has been copied, so a null raw text leaves it set for a later call.
        if (!isCoverPaint) return
        val rawText = mViewModel.mRichData?.metadata?.rawText
        if (rawText != null) {
            mViewModel.mRichNoteLive.value?.metadata?.rawText = rawText
            isCoverPaint = false
        }
    }

    /**
     * Returns the translation applied to the time bar and tips, or 0 when nothing moved or when
     * the view is missing or not a WVJBWebView.
     */
    fun updateTimeBarAndErrorTipsTranslationY(dy: Int): Float {
        return mNoteTimeLinearLayout?.run {
            val recyclerView = mRichRecyclerView
            // Scroll position comes from the bridge web view; any other WebView type leaves
            // everything in place.
            val webView = recyclerView as? WVJBWebView ?: return 0f
            val timeBarHeight = this.height
            val errorTipHeight =
                mErrorCOUIToolTips?.run { height + ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0) } ?: 0
            val diffTipsHeight =
                mDiffCOUIToolTips?.run { height + ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) + ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0) } ?: 0
            val tipsHeight = timeBarHeight + errorTipHeight + diffTipsHeight
            // Moves only while the bar still has room to travel: scrolling up (dy < 0) while
            // partly hidden and the page is within the tips band, or scrolling down (dy > 0) until
            // fully hidden at -tipsHeight.
            if ((dy < 0 && this.translationY < 0 && webView.scrollY <= tipsHeight) || (dy > 0 && this.translationY > -tipsHeight)) {
                // The time bar and the tips follow the web view scroll together
                val translationY = max(-tipsHeight, -webView.scrollY).toFloat()
                this.translationY = translationY.coerceAtMost(0f)
                mErrorCOUIToolTips?.translationY = translationY
                mDiffCOUIToolTips?.translationY = translationY
                // The time bar counts as shown while any part of it is still on screen; e.g. bar
                // height 60 and translationY -59 is shown, -60 is hidden.
                val isShow = translationY > -timeBarHeight
                mViewModel.setTimeBarVisible(isShow)
                mRichEditor?.setShowTimeBar(isShow)
                NoteLoggers.untitledLogger.log(3, TAG, "updateTimeBarAndErrorTipsTranslationY, timeBar isShow: $isShow translationY=$translationY")
                mRichEditor?.mBackGround?.translationY = translationY
                mRichEditor?.mBackCloth?.translationY = translationY
                // Any stored value smaller than the time bar height is reset to 0; larger values
                // are kept unchanged.
                mRectScrollY = if (mRectScrollY < timeBarHeight) 0f else mRectScrollY
                // The skin is limited to the time bar height, not the full tips height, so it
                // stops moving earlier than the bar and tips.
                updateSkinTranslationY(max(-timeBarHeight, -webView.scrollY).toFloat())
                return translationY
            }
            return 0f
        } ?: 0f
    }

    private fun updateToolBarMenu(index: Int) {
        when (index) {
            R.id.menu_encrypt -> {
                if (noteBookViewModel.isCurrentDetailFolderEncrypted()) {
                    mEncryptBtn?.setTitle(R.string.set_unencrypted_to_folder)
                } else {
                    mEncryptBtn?.setTitle(R.string.set_encrypted_to_folder)
                }

            }

            R.id.menu_top_note -> {
                val topTime = mViewModel.mRichData?.metadata?.topTime ?: 0L
                if (topTime > 0L) {
                    mTopNoteBtn?.setTitle(R.string.option_note_cancel_toped)
                } else {
                    mTopNoteBtn?.setTitle(R.string.option_note_top)
                }
            }

            else -> {
            }
        }

    }

    private fun updateToolbarAndCompleteBtn() {
        // The quick-note subclass keeps its own toolbar layout.
        if (this is WVQuickNoteViewEditFragment) {
            return
        }
        val editCompleteBtnParams = mEditCompleteBtn?.layoutParams as? MarginLayoutParams
        // Aligns the complete button's end with the toolbar's right padding.
        editCompleteBtnParams?.marginEnd = mToolBar?.paddingRight ?: 0
        mEditCompleteBtn?.layoutParams = editCompleteBtnParams
        val toolbarParams = mToolBar?.layoutParams as? MarginLayoutParams
        // Reserve the measured width of the visible complete button at the toolbar's end
        if (mEditCompleteBtn?.visibility == View.VISIBLE) {
            // Measured with unspecified specs so its width is known even before layout.
            mEditCompleteBtn?.measure(0, 0)
            toolbarParams?.marginEnd = mEditCompleteBtn?.measuredWidth ?: 0
        } else {
            toolbarParams?.marginEnd = 0
        }
        mToolBar?.layoutParams = toolbarParams
    }

    internal fun updateToolbarSpecialState(selInfo: SelectionInfo?) {
        if (selInfo == null) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "updateToolbarSpecialState error: $selInfo, $isHigherFeatureListVersion"
            )
            return
        }
        // Order sets priority: the higher feature list version wins over summary and AIGC, which
        // win over title, table and call detail states.
        val toolbarState = when {
            isHigherFeatureListVersion -> ToolbarState(9, true, null)
            checkIsDoingSummary() -> {
                // While a summary is being generated the panel is hidden and tapping a disabled
                // control shows a toast.
                richTextToolPanelViewModel.updatePanelVisibility(context, false)
                ToolbarState(7, true) {
                    ToastUtils2.showFragmentToastWithDuration(this, R.string.generating_and_not_support_edit, 0)
                }
            }
            checkIsDoingAigc() -> {
                richTextToolPanelViewModel.updatePanelVisibility(context, false)
                ToolbarState(8, true, null)
            }

            selInfo.isInTitle && isTitleFocus == true -> ToolbarState(3, true, null)
            selInfo.inInTable && isContentFocus == true || selInfo.isCellSel -> ToolbarState(6, true, null)
            isCallDetailEffectiveInWV() -> ToolbarState(5, true, null)
            // The speech dialog disables the toolbar only when no permission check is running.
            isShowSpeechDialog && !isCheckingPermissions -> ToolbarState(100, false, null)
            else -> ToolbarState(100, true, null)
        }

        val needShowRichTableMenu = isNeedShowRichTableMenu()
        val needShowTableMenu = isNeedShowTableMenu()

        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "updateToolbarSpecialState = $toolbarState, isNeedShowRichTableMenu:$needShowRichTableMenu"
        )

        mRichEditor?.mToolbar?.updateSpecialState(toolbarState)
        menuHelper?.updateSpecialState(this, toolbarState)
        switchTableEditMenuInWv(needShowTableMenu, needShowRichTableMenu)
        // Opening the table menu first closes any open rich text panel and its popups.
        if (needShowTableMenu) {
            mRichEditor?.absToolbar?.let {
                val richTextPanel = it.richTextPanel
                val toolbarCallback = it.toolbarCallback
                if (richTextPanel != null) {
                    toolbarCallback?.onPanelDismiss()
                    richTextPanel.dismissPopups()
                }
            }
        }
    }

    internal fun updateToolbarUiModeType(selInfo: SelectionInfo?) {
        if (selInfo == null) {
            NoteLoggers.untitledLogger.log(3, TAG, "updateToolbarSpecialState error: info is null")
        } else if (!selInfo.empty && !selInfo.isAttachNode) {
            // Leaving a table while the toolbar is in mode 1 switches it to mode 3; empty
            // selections and attachment nodes leave the mode alone.
            if (!selInfo.inInTable && mRichEditor?.mToolbar?.getCurrentMode() == 1) {
                mRichEditor?.mToolbar?.onModeChanged(3)
            }
        }
    }

    private fun updateWordCountView(count: Int) {
        val mContext: Context? = context
        val mResources: Resources? = mContext?.resources
        // Without a context the count is still passed along, with null text; negative counts show
        // as 0.
        val content: String? = if ((mContext != null) && (mResources != null)) {
            mResources.getString(R.string.richnote_text_count, count.coerceAtLeast(0))
        } else {
            null
        }
        mRichEditor?.updateWordView(count, content)
    }
}
