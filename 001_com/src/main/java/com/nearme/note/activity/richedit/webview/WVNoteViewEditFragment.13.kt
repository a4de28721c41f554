package com.nearme.note.activity.richedit.webview

import android.animation.ValueAnimator
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.isEmptyWithoutCover
import com.nearme.note.main.BaseFragment
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusViewSeamlessProxy
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.launch
import shared.common.support.fragment.MessageBuilder

open class WVNoteViewEditFragment : BaseFragment(), WVDragCallback, DialogFactory.DialogOnClickListener,
    NoteEditorCallback, IDownloadListener {
    private val docExportModelWrapper: ViewModelProvider.Factory by lazy {
        ViewModelProvider.AndroidViewModelFactory(MyApplication.getApplication())
    }
    private var mAdapter: WVAdapter? = null
    private var mRichRecyclerView: WebView? = null
    private var mRichEditor: WVRichEditor? = null
    private var isHigherFeatureListVersion = false
    private var webSearchOperationController: WVSearchOperationController? = null

    private var mShareBtn: MenuItem? = null
    private var mContentSearchMenu: MenuItem? = null
    private var mTopNoteBtn: MenuItem? = null
    private var mSkinBtn: MenuItem? = null
    private var mMoveFolder: MenuItem? = null
    private var mEncryptBtn: MenuItem? = null
    private var mRemindBtn: MenuItem? = null

    private var mAddWidgetBtn: MenuItem? = null

    private var mDeleteNoteBtn: MenuItem? = null

    private var imeVisible = false
    private var isShowSpeechDialog = false

    private fun editorHasContent(): Boolean {
        // While the speech dialog is shown, text is counted as absent, so only doodle strokes
        // decide whether the editor has content.
        val hasText = if (isShowSpeechDialog) {
            false
        } else {
            !mViewModel.mRichData.isEmptyWithoutCover()
        }

        val hasDoodle = !isStrokeEmpty()
        NoteLoggers.general.log(
            3,
            "WVNoteViewEditFragment",
            "hasText:$hasText, hasDoodle:$hasDoodle"
        )
        return hasText || hasDoodle
    }

    private fun doTextClick(pos: String, fromEditor: Int) {
        NoteLoggers.general.log(
            3,
            "WVNoteViewEditFragment",
            "onTextClick: pos=$pos, fromEditor=$fromEditor, imeVisible=$imeVisible"
        )
        // When the click is forwarded to the rich edit view, the local toolbar and edit mode
        // handling is skipped.
        if (ForwardEventHelper.shouldIntercept(this)) {
            ForwardEventHelper.updateEventData("textEventView", pos, pos)
            ForwardEventHelper.jumpToNoteViewRichEdit(this)
            return
        }
        lifecycleScope.launch {
            if (!imeVisible) {
                mRichEditor?.mToolbar?.startViewAnim(true)
            }
            //判断是否在搜索模式
            val isSearchMode = getWebSearchOperationController()?.isSearchMode()?:false
            if (isHigherFeatureListVersion) {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "isHigherFeatureListVersion:$isHigherFeatureListVersion"
                )
            } else {
                if (mRichEditor?.mToolbar?.isCardStyleToolbar() == false) {
                    // Toolbar state 7 leaves the tabulate ratio instead of entering edit mode.
                    if (mRichEditor?.mToolbar?.getCurrentToolbar() == 7) {
                        mRichEditor?.mToolbar?.exitTabulateRatio(true)
                    } else {
                        mViewModel.mCurrentUiMode.enterEditMode(
                            true,
                            mRichEditor,
                            from = "doTextClick"
                        )
                        // The toolbar was shown at the start only if the keyboard was hidden; with
                        // the keyboard up during a search it is animated the other way after
                        // entering edit mode.
                        if (imeVisible && isSearchMode) {
                            mRichEditor?.mToolbar?.startViewAnim(false)
                        }
                    }
                }
            }
        }
    }

    private fun doTodoClick() {
        if (ForwardEventHelper.interceptEventView(this, "todoEventView")) {
            return
        }
        mRichEditor?.absToolbar?.let {
            it.todo
        }?.toggleChecked()
    }

    private fun enableShowSoftInput() {
        runCatching {
            val window = activity?.window ?: return
            // On the higher feature list version the alt-focusable flag is left in place, so the
            // soft input stays as the window set it.
            if (isHigherFeatureListVersion) {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "enableShowSoftInput isHigherFeatureListVersion so do not"
                )
            } else {
                // Clearing this flag lets the window show and take input from the soft keyboard
                // again.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                NoteLoggers.general.log(3, "WVNoteViewEditFragment", "enableShowSoftInput done")
            }
        }.onFailure {
            NoteLoggers.general.error("WVNoteViewEditFragment", "enableShowSoftInput error", it)
        }
    }

    private fun encryptOrDecryptRichNoteInDefaultEncryptFolder() {
        StatisticsUtils.setMoveToEncrypted(MyApplication.appContext, 2)
        DataStatisticsHelper.noteUserOps(
            "WVNoteViewEditFragment",
            "01010203",
            mViewModel.mRichData?.metadata
        )
        // The current folder state is read before encrypt runs, so the tip shows the state the
        // note is moving to.
        val currentDetailFolderEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted()
        val folder = notebookAgent.getCurrentFolder()
        UiHelper.showEncryptOrDecryptTips(context, !currentDetailFolderEncrypted, folder.name)
        mViewModel.encrypt(lifecycleScope, currentDetailFolderEncrypted, {
            // The first callback copies the updated rich data into the adapter; the second updates
            // the current detail folder with the value the view model passes in.
            mViewModel.mRichData?.let { mAdapter?.mRichData = it }
        }, {
            noteBookViewModel.updateCurrentDetailFolder(context, it)
        })
        // These run right after encrypt is launched and do not wait for it to finish.
        updateUIAboutEncrypt()
        updateAddWidgetMenuVisible()
        saveNoteAndDoodle(true)
    }

    private fun eventStatisticsOnRetryClick(hasAvailableCount: Boolean) {
        // Without a note guid no error can be looked up, so nothing is reported.
        val noteGuid = mViewModel.mRichData?.noteGuid ?: return
        val speechType = mViewModel.mRichData?.speechLogInfo?.speechType ?: 0
        val summaryError = AigcSPUtilHelper.getSummaryError(noteGuid)
        // Only the summary codes -28 and -29 and the card code -206 are reported; any other stored
        // error sends no statistics event.
        val isSummaryError = summaryError == -28 || summaryError == -29
        val cardError = AigcSPUtilHelper.getCardError(noteGuid)
        val isCardError = cardError == -206
        // With a count still available the retry follows a stop, otherwise it follows hitting the
        // limit.
        val reason = if (hasAvailableCount) "after_stop" else "limit_reach"
        // A summary error is checked first, so when both errors are stored, only the summary code
        // is sent.
        if (isSummaryError) {
            NoteLoggers.general.log(3, "WVNoteViewEditFragment", "statistics event retry after summary")
            StatisticsUtils.setEventSummaryRecreateClick(reason, speechType, summaryError)
        } else if (isCardError) {
            NoteLoggers.general.log(3, "WVNoteViewEditFragment", "statistics event retry after card")
            StatisticsUtils.setEventSummaryRecreateClick(reason, speechType, cardError)
        }
    }

    private fun exitPaintWindow() {
        if (MessageBuilder.shouldExitPaintWindow(this)) {
            enterViewMode()
        }
    }

    private fun findAttachmentIdFromSrc(src: String, noteId: String): String? {
        return runCatching {
            val richData = mViewModel.mRichData
            if (richData == null) {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "[GalleryAiPaint] findAttachmentIdFromSrc: richData is null, fallback to webItems search"
                )
                // This return leaves the runCatching block with null, so a missing rich data gives
                // null without logging an error.
                return null
            }
            // Image items whose attachment path matches the given src
            val data = richData.webItems.firstOrNull {
                // Only items of type 2 with an attachment are matched, and an empty path never
                // matches.
                if (it.type != 2 || it.attachment == null) {
                    false
                } else {
                    val path = it.attachment?.relativePath()
                    !path.isNullOrEmpty() && path == src
                }
            }
            val attachmentId = data?.attachment?.attachmentId
            if (!attachmentId.isNullOrEmpty()) {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "[GalleryAiPaint] findAttachmentIdFromSrc: found by webItems search, src=$src, attachmentId=$attachmentId"
                )
            } else {
                NoteLoggers.general.log(
                    3,
                    "WVNoteViewEditFragment",
                    "[GalleryAiPaint] findAttachmentIdFromSrc: not found in webItems, src=$src"
                )
            }
            // This is null or empty when no item matched; any exception during the search is
            // logged and also gives null.
            attachmentId
        }.onFailure {
            NoteLoggers.general.error(
                "WVNoteViewEditFragment",
                "[GalleryAiPaint] findAttachmentIdFromSrc: error in webItems search, src=$src",
                it
            )
        }.getOrNull()
    }

    private fun findShareAndMoreMenu(menu: Menu, isQuickCard: Boolean) {
        val shareItem = menu.findItem(R.id.menu_send_note)
        val contentSearchItem = menu.findItem(R.id.menu_content_search)
        val topNoteItem = menu.findItem(R.id.menu_top_note)
        val skinItem = menu.findItem(R.id.menu_skin)
        val moveFolderItem = menu.findItem(R.id.menu_move_folder)
        val encryptItem = menu.findItem(R.id.menu_encrypt)
        val remindItem = menu.findItem(R.id.menu_remind)
        val addWidgetItem = menu.findItem(R.id.menu_add_widget)
        val deleteNoteItem = menu.findItem(R.id.menu_delete_note)
        // A quick card hides all of these items, otherwise they are kept for later updates
        if (isQuickCard) {
            shareItem.isVisible = false
            contentSearchItem.isVisible = false
            topNoteItem.isVisible = false
            skinItem.isVisible = false
            moveFolderItem.isVisible = false
            encryptItem.isVisible = false
            remindItem.isVisible = false
            addWidgetItem.isVisible = false
            deleteNoteItem.isVisible = false
        } else {
            mShareBtn = shareItem
            mContentSearchMenu = contentSearchItem
            mTopNoteBtn = topNoteItem
            mSkinBtn = skinItem
            mMoveFolder = moveFolderItem
            mEncryptBtn = encryptItem
            mRemindBtn = remindItem
            mAddWidgetBtn = addWidgetItem
            mDeleteNoteBtn = deleteNoteItem
        }
    }

    private fun finishSeamlessAnimation() {
        OplusViewSeamlessProxy.finishCurrentAnimation()
        // The proxy animation is finished first, and the local seamless state is cleaned up after
        // it.
        cleanupSeamlessAnimationState()
    }

    private fun finishSkinRender(isSkinClick: Boolean) {
        NoteLoggers.general.log(3, "WVNoteViewEditFragment", "finishSkinRender: isSkinClick=$isSkinClick")
        // The delayed create-note path is used only once, for the first render of a newly created
        // note, and never when the render came from a skin click.
        if (mViewModel.mIsCreateNote && mViewModel.isFirstCreateNote && !isSkinClick) {
            finishSkinRenderWithCreateNote()
        } else {
            finishSkinRenderWithoutCreateNote()
        }
    }

    private fun finishSkinRenderWithCreateNote() {
        // Animators can be disabled in system settings, and then a shorter 200 ms delay is used
        // instead of 400 ms before finishing the render.
        val delay = if (ValueAnimator.areAnimatorsEnabled()) 400L else 200L
        NoteLoggers.general.log(
            3,
            "WVNoteViewEditFragment",
            "finishSkinRenderWithCreateNote: isFirstCreateNote, delay=$delay"
        )
        // The flag is cleared before the delayed call, so a second render in the same note takes
        // the direct path in finishSkinRender instead of delaying again.
        mViewModel.isFirstCreateNote = false
        mAdapter?.adjustFocusToContent()
        // The delayed finish is posted on the web view, so it runs only if that view exists; with
        // a null view the render is never finished by this path.
        mRichRecyclerView?.postDelayed({ finishSkinRenderWithoutCreateNote() }, delay)
    }
}
