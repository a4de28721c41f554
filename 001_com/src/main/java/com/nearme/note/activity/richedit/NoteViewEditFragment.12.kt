package com.nearme.note.activity.richedit

import android.content.res.Configuration
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.db.DeleteFolderCacheHolder
import com.nearme.note.main.DeDuplicateInsetsCallback
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.nearme.note.zoomwindow.ZoomWindowUtils
import com.ixlalor.note.R
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.richtext.editor.RichEditor
import java.lang.ref.WeakReference

open class NoteViewEditFragment : FolderPanelHostFragment(),
    DialogFactory.DialogOnClickListener {

    private val mDialogFactory = lazy { DialogFactory(this) }

    var mRichEditor: RichEditor? = null
    private lateinit var  mRichSearchText: RichSearchText

    private var keyboard = 0
    private var mSearchText: String? = null

    private var richToolBarHasBottomOffset = false
    private var richToolBarBottomOffset = 0
    private var systemBarsBottom = 0
    var imeVisible = false
    private var mRichLinearLayout: View? = null
    var twoPane = false
    private var isShowSpeechDialog = false

    var mAdapter: RichAdapter? = null
    private var clickMenuItemId = -1

    var searchOperationController: SearchOperationController? = null

    private var keyboardChanged = false

    var mOnEditCompleteListener: ((Boolean) -> Unit)? = null

    /**
     * Holds the fragment weakly so a lingering split-screen callback does not keep a destroyed
     * fragment alive; calls after collection are ignored.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        @JvmField
        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance,
            trigger: MultiWindowTrigger
        ) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    private fun onToolbarNavigationClick(t: NoteViewEditFragment, v: View) {
        // While the speech dialog shows, navigation opens dialog 26 instead of leaving the page.
        if (t.isShowSpeechDialog) {
            t.mDialogFactory.value.showDialog(26, null)
        } else {
            t.navigationAction()
            StatisticsUtils.setEventNoteExpansion()
        }
    }

    /**
     * The pending menu id is always reset to -1 afterwards, so one click is handled at most once.
     */
    private fun handleClickedMenuItem(t: NoteViewEditFragment) {
        if (t.clickMenuItemId == R.id.menu_top_note) {
            t.mViewModel.topped()
            t.updateToolBarMenu(R.id.menu_top_note)
            t.updateAlarmTime()
            t.saveNoteAndDoodle()
            val topTime: Long = t.mViewModel.mRichData?.metadata?.topTime ?: 0L
            // A positive top time after toggling means the note is now pinned; 0 or missing means
            // it was unpinned.
            if (topTime > 0) {
                DataStatisticsHelper.noteUserOps(
                    "NoteViewEditFragment",
                    "01010204",
                    t.mViewModel.mRichData?.metadata
                )
                StatisticsUtils.setEventToppedDetails(
                    MyApplication.appContext, 0
                )
            } else {
                StatisticsUtils.setEventToppedDetails(
                    MyApplication.appContext, 1
                )
            }
        }

        t.clickMenuItemId = -1
    }

    private fun initiateWindowInsets() {
        if (mRichLinearLayout == null) return
        ViewCompat.setOnApplyWindowInsetsListener(
            mRichLinearLayout!!,
            object : DeDuplicateInsetsCallback() {

                override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
                    NoteLogger.defaultLogger.log(3, "NoteViewEditFragment", "onApplyInsets imeVisible:${insets.isVisible(WindowInsetsCompat.Type.ime())}")
                    val systembarsInset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    val statusBarInset = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
                    mStatusBarHeight = statusBarInset.top
                    mImeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                    mNavigationBarInsetsBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                    // In two-pane layout the left inset is dropped, so only the right system bar
                    // inset pads the editor.
                    val left = if (twoPane) 0 else systembarsInset.left
                    val right = systembarsInset.right
                    // Top padding uses the status bar height ignoring visibility, so content does
                    // not jump when the status bar hides; bottom padding is left as is.
                    v.setPadding(left, statusBarInset.top, right, v.paddingBottom)
                    searchOperationController?.updatePadding(left, right)
                    systemBarsBottom = systembarsInset.bottom
                    imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

                    mAdapter?.imeVisible = imeVisible
                    // A hidden IME only ends editing when the toolbar is not in state 4;
                    // keyboardChanged is cleared for any such inset pass, whatever the inner
                    // checks decide.
                    if (!imeVisible && mRichEditor?.mToolbar?.getToolbarState() != 4) {
                        if (mViewModel.mCurrentUiMode.value != 2 && mRichEditor?.mToolbar?.getToolbarState() != 5) {
                            // Only a hidden soft input that was not caused by a physical keyboard switch ends editing
                            if (mRichEditor?.mToolbar?.isShowingSoftInput == false && (keyboard != 2 || !keyboardChanged)) {
                                // View mode is skipped for global-menu launches, for a new note's
                                // first inset call, in search mode, and when toolbar state is 4;
                                // the first-call flag is cleared anyway so only that first call is
                                // exempt.
                                if (!mViewModel.mIsFromGlobalMenu && (!mViewModel.mIsCreateNote || !mViewModel.isFirstWindowInsetsCall) && mRichEditor?.mToolbar?.getToolbarState() != 4 && searchOperationController?.isSearchMode != true) {
                                    mViewModel.mCurrentUiMode.enterViewMode(true)
                                }
                                mViewModel.isFirstWindowInsetsCall = false
                                // Reports editing finished with false even when view mode was not
                                // entered.
                                mOnEditCompleteListener?.invoke(false)
                            }
                        }
                        keyboardChanged = false
                    }
                    if (twoPane) {
                        // Toolbar offset is recomputed on every inset change in two-pane mode;
                        // without a bottom offset the toolbar sits at 0.
                        calculateRichToolBarBottomOffset()
                        val offset = if (richToolBarHasBottomOffset) {
                            richToolBarBottomOffset
                        } else {
                            0
                        }
                        mRichEditor?.let {
                            it.toolbarBottomOffset = offset
                            it.updateToolbarBottomOffset()
                        }
                        val activity = activity
                        val selectionMode = sharedViewModel.noteSelectionMode.value
                        // The menu layout listener is only attached in MainActivity and outside
                        // note selection mode.
                        if (activity is MainActivity && selectionMode != true) {
                            activity.addMenuLayoutChangeListener()
                        }
                    }
                    // Search highlighting is only re-rendered once mRichSearchText has been
                    // assigned and a non-empty search text exists; reading the lateinit field
                    // earlier would throw.
                    val isRender = !mSearchText.isNullOrEmpty() && this@NoteViewEditFragment::mRichSearchText.isInitialized
                    NoteLogger.defaultLogger.log(3, "NoteViewEditFragment", "onApplyWindowInsets imeVisible: $imeVisible, isRender: $isRender,isShowingSoftInput=${mRichEditor?.mToolbar?.isShowingSoftInput}")
                    if (isRender) {
                        if (mViewModel.mCurrentUiMode.value != 2 && mRichEditor?.mToolbar?.isPanelExpanded() != false) {
                            // UI mode follows the keyboard here: 3 while the IME shows, 1 once it
                            // hides, unless the mode is already 2 or the panel is known to be
                            // collapsed.
                            mViewModel.mCurrentUiMode.value = if (imeVisible) 3 else 1

                        }
                    }
                    if (imeVisible) {
                        // The menu icon is drawn in editor colours only when the toolbar panel
                        // state is 4; a missing toolbar counts as not in editor mode.
                        val editorMode = mRichEditor?.mToolbar?.let {
                            it.panelStatus?.state == 4
                        } ?: false
                        MenuItemHelper.updateMenuItemColor(context, getMenuItem(3), context?.let { ContextCompat.getDrawable(it, R.drawable.menu_ic_richtext) }, editorMode)

                    }
                    searchOperationController?.onWindowInsetsChange(insets)
                }
            })
    }

    private fun isDeletedEncryptedNote(): Boolean {
        // A note with no folder guid is checked against an empty guid.
        val folderGuid: String = mViewModel.mRichData?.metadata?.folderGuid ?: ""
        return DeleteFolderCacheHolder.isDeletedEncryptedFolder(folderGuid)
    }

    private fun isEncryptNote(): Boolean {
        return FolderInfo.FOLDER_GUID_ENCRYPTED.equals(mViewModel.mRichData?.metadata?.folderGuid)
    }

    private fun isInMultiWindowModeForQuickEdit(): Boolean {
        val activity = activity
        var isInMultiWindowMode: Boolean = activity?.isInMultiWindowMode ?: false
        // Pocket studio lookups may throw on devices without support; any failure keeps the
        // activity's own multi-window flag.
        try {
            if (FlexibleWindowManager.getInstance().isSupportPocketStudio(context)) {
                val map = FlexibleWindowManager.getInstance()
                    .getPocketStudioTaskRegion(
                        0
                    )
                // Two or more task regions count as multi-window, e.g. a map of size 2 yields true
                // even if the activity reports otherwise.
                isInMultiWindowMode = map.size >= 2
                NoteLogger.defaultLogger.log(3, "NoteViewEditFragment", "isInMultiWindowMode,map size:${map.size}")
            } else {
                NoteLogger.defaultLogger.log(3, "NoteViewEditFragment", "isInMultiWindowMode,not support PocketStudio")
            }
        } catch (e: Throwable) {
            NoteLogger.defaultLogger.log(6, "NoteViewEditFragment", "isInMultiWindowMode,get map error:${e.message}")
        }
        NoteLogger.defaultLogger.log(3, "NoteViewEditFragment", "isInMultiWindowMode,${isInMultiWindowMode && !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(
            activity
        )}")
        // Zoom window state overrides multi-window, so a zoomed window never counts as
        // multi-window here.
        return isInMultiWindowMode && !AddonWrapper.OplusZoomWindowManager.isZoomWindowState(
            activity
        )
    }

    private fun isLandAllScreenTable(): Boolean {
        // True only for an attached fragment on a landscape pad in full screen: not multi-window,
        // not zoom window, not two-pane.
        if (isAdded && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            UiHelper.isDevicePad() && !isInMultiWindowMode() && !ZoomWindowUtils.getCurrentZoomWindowState(activity) && !twoPane
        ) {
            NoteLogger.defaultLogger.log(3, "NoteViewEditFragment", " isLandAllScreenTable")
            return true
        } else {
            return false
        }
    }

    private fun isNotAllowSyncEncryptNoteToCloud(): Boolean {
        return isEncryptNote() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud()
    }

    private fun isSummaryNote(): Boolean {
        return "00000000_0000_0000_0000_000000000002" == mViewModel.mRichData?.metadata?.folderGuid
    }

    private fun isSummarySaving(): Boolean {
        var summaryStatus: Int? = null
        // Without a note guid the status stays null and the note is treated as not saving.
        if (mViewModel.mRichData?.noteGuid != null) {
            summaryStatus =
                ThirdLogNoteManager.getInstance().summarySavingStatusMap[mViewModel.mRichData?.noteGuid]
        }
        NoteLogger.defaultLogger.log(
            3,
            "NoteViewEditFragment",
            "isSummarySaving summaryStatus: $summaryStatus"
        )
        // Only status 1 means a summary is being saved.
        return summaryStatus != null && summaryStatus == 1
    }

    private fun isSuperPowerSaveMode(): Boolean {
        // Reads the system setting and treats a missing value as 0, so only an explicit 1 means
        // super power save mode.
        return Settings.System.getInt(
            MyApplication.appContext.contentResolver,
            "super_powersave_mode_state",
            0
        ) == 1
    }

}
