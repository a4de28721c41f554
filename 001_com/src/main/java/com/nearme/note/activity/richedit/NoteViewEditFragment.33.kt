package com.nearme.note.activity.richedit

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.base.util.fragment.FragmentExt
import com.garberex.appcompat.toolbar.COUIToolbar
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.findSpeechAudioItemIndex
import com.nearme.note.activity.richedit.search.SearchOperationController
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.notewidget.NoteAppWidgetViewModel
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.reddot.RedDotManager
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.zoomwindow.ZoomWindowUtils
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.speech.SpeechManager
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.note.utils.ToastUtils
import com.oplus.richtext.editor.RichEditor
import com.oplus.statistics.OplusTrack
import java.lang.ref.WeakReference
import java.util.HashMap

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {
    private var mRichEditor: RichEditor? = null

    private var mAdapter: RichAdapter? = null

    private var mRichSearchText: RichSearchText? = null

    private val mDialogFactory: Lazy<DialogFactory> = lazy {
        DialogFactory(this)
    }

    protected var mSearchText: String? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mNoteType: RichEditNoteType? = null

    var mSpeechDialog: SpeechDialog? = null

    var paintEditTime: Long = 0L

    private var mToolBar: COUIToolbar? = null

    private var searchOperationController: SearchOperationController? = null

    private var clickMenuItemId = 0

    var isSpeechClick = false

    /**
     * Holds the fragment only through a weak reference, so a registered split-screen listener
     * never keeps a finished fragment alive. Once the fragment has been collected, a split-screen
     * click does nothing.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {
        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)
        override fun onClickSplitScreen(
            itgMultiWindowAllowance: ActivityMultiWindowAllowance,
            itgMultiWindowTrigger: MultiWindowTrigger
        ) {
            // The fragment may already be gone when the callback fires, so the call is skipped
            // when the reference is empty.
            fragmentRef.get()?.splitScreen(itgMultiWindowAllowance, itgMultiWindowTrigger)
        }
    }

    /**
     * Handles every toolbar and overflow menu item. Every branch that falls through returns true,
     * so the event is never passed on to the base class, including for ids not listed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        NoteLogger.DEFAULT.log(3, "NoteViewEditFragment", "onOptionsItemSelected")
        // Any item other than the large item moves the UI back into view mode before the item
        // runs. Branches below that read the current mode therefore see view mode, not edit mode.
        if (!mUiHelper.isLargeItemClicked(item)) {
            mViewModel.mCurrentUiMode.enterViewMode()
        }
        StatisticsUtils.setEventNoteDetailsMore(MyApplication.getAppContext())
        // Remembers which menu item was clicked last, so later callbacks can tell which action led
        // to them.
        clickMenuItemId = item.itemId
        when (item.itemId) {
            R.id.menu_undo -> {
                mUiHelper.undo(this)
                // In overlay mode the undo event carries a different click type, so overlay and
                // normal undo can be counted apart.
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    val context = MyApplication.getAppContext()
                    val eventMap = HashMap<String, String>()
                    eventMap["undo_click_type"] = 8.toString()
                    OplusTrack.onCommon(context, "2001016", "event_undo", eventMap)
                } else {
                    val context2 = MyApplication.getAppContext()
                    var eventMap2 = HashMap<String, String>()
                    eventMap2["undo_click_type"] = 3.toString()
                    OplusTrack.onCommon(context2, "2001016", "event_undo", eventMap2)
                }
            }

            R.id.menu_redo -> {
                mUiHelper.redo(this)
                val context5 = MyApplication.getAppContext()
                var eventMap7 = HashMap<String, String>()
                eventMap7["undo_click_type"] = 3.toString()
                OplusTrack.onCommon(context5, "2001016", "event_undo", eventMap7)
                // The redo click type also depends on overlay mode, in the same way as for undo.
                if (mViewModel.mCurrentUiMode.isOverlayMode) {
                    val context2 = MyApplication.getAppContext()
                    val eventMap3 = HashMap<String, String>()
                    eventMap3["undo_click_type"] = 9.toString()
                    OplusTrack.onCommon(context2, "2001016", "event_undo", eventMap3)
                } else {
                    val context2 = MyApplication.getAppContext()
                    val eventMap4 = HashMap<String, String>()
                    eventMap4["undo_click_type"] = 4.toString()
                    OplusTrack.onCommon(context2, "2001016", "event_undo", eventMap4)
                }
            }

            R.id.menu_skin -> {
                // Skins are not offered in multi-window quick edit or in a zoom window. The user
                // gets a toast and the soft keyboard is hidden instead.
                if (isInMultiWindowModeForQuickEdit()) {
                    Toast.makeText(
                        context, R.string.skin_no_use_in_mutiwindow, Toast.LENGTH_SHORT
                    ).show()
                    var ctx = activity
                    var view = activity?.window?.decorView
                    NoteLogger.DEFAULT.log(
                        3,
                        "FocusInfo",
                        "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                    )
                    // Runs only while the fragment is attached to an activity. Without a window
                    // token the hide request has no window to act on.
                    ctx?.let {
                        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                            view?.windowToken, 0
                        )
                    }
                } else {
                    if (AddonWrapper.OplusScreenShotManager.isCurrentAcitivityInZoomState(activity)) {
                        Toast.makeText(
                            context, R.string.skin_no_use_in_zoomwindow, Toast.LENGTH_SHORT
                        ).show()
                        var ctx = activity
                        var view = activity?.window?.decorView
                        NoteLogger.DEFAULT.log(
                            3,
                            "FocusInfo",
                            "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                        )
                        ctx?.let {
                            (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                                view?.windowToken, 0
                            )
                        }
                    } else {
                        // Opening the skin dialog also consumes the skin red dot, both in stored
                        // preferences and on the toolbar icon.
                        showSkinDialog()
                        RedDotManager.hitRedDotWithSp(
                            MyApplication.getAppContext(), "grid_skin_add_key"
                        )
                        mToolBar?.setRedDot(R.id.menu_skin, -1)
                    }
                }
            }

            R.id.menu_camera -> {
                exitClipScreen()
                val context2 = MyApplication.getAppContext()
                OplusTrack.onCommon(
                    context2,
                    "2001032",
                    "event_quick_note_open_pic_btn",
                    null
                )
                // The presenter is told whether the picture was added from view mode, and this
                // must happen before the picker opens. Because of the earlier mode switch, that is
                // always view mode unless the large item was clicked.
                mCoverDoodlePresenter?.setAddPicFromViewMode(mViewModel.mCurrentUiMode.isViewMode)
                // The insert window is anchored to the camera menu view. If the toolbar is not
                // set, the anchor is null.
                showSelectInsertAppendixTypeWindow(mToolBar?.findViewById(R.id.menu_camera), 0)
            }

            R.id.menu_voice -> {
                exitClipScreen()
                exitPaintWindow()
                // Resets the rich text menu icon to its collapsed state, because voice input
                // replaces the rich text toolbar.
                MenuItemHelper.updateMenuItemColor(context, getMenuItem(3), context?.let { ContextCompat.getDrawable(it, R.drawable.menu_ic_richtext) }, false)
                val speechWrapper =
                    SpeechManager.get()
                // The audio and network checks run only when speech is ready. Otherwise the code
                // goes straight to the speech entry points below.
                if (speechWrapper.isSpeechReady()) {
                    val hasSpeechFile =
                        mViewModel.mRichData?.findSpeechAudioItemIndex() != -1
                    // A note holds at most one speech recording, so a second recording is refused
                    // with a toast.
                    if (hasSpeechFile) {
                        ToastUtils.showToast(
                            MyApplication.getMyApplication(),
                            R.string.toast_already_has_voice,
                            0,
                            2
                        )
                        NoteLogger.DEFAULT.log(3, "NoteViewEditFragment", "Azure  已存在音频文件")
                        return true
                    }
                    val context = requireContext()
                    // Speech input needs a network connection, so without one the click stops
                    // after a toast.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showFragmentToast(this, R.string.network_unavailable, 0, 2)
                        return true
                    } else {
                        NoteLogger.DEFAULT.log(3, "NoteViewEditFragment", "Azure  网络正常")
                    }
                }
                // Records that speech was started from the menu before the speech handlers run.
                isSpeechClick = true
                com.oplus.nearx.track.internal.autoevent.c.g(context)
                onSpeechClicked(false)
                mRichEditor?.absToolbar?.onVoiceMenuClick()
            }

            R.id.menu_paint -> {
                exitClipScreen()
                MenuItemHelper.updateMenuItemColor(context, getMenuItem(3), context?.let { ContextCompat.getDrawable(it, R.drawable.menu_ic_richtext) }, false)
                // When the fragment asks for a delayed action, opening paint is posted again after
                // 250 ms and the click returns early.
                if (FragmentExt.needDelayAction(this)) {
                    mToolBar?.postDelayed(
                        RichEditDelayedAction(this, 3), 250
                    )
                    return true
                } else {
                    // With overlay paint, the paint view opens 250 ms later, and only when the
                    // cover doodle roll has not started. Without overlay paint, the paint page
                    // opens right away.
                    if (ConfigUtils.isSupportOverlayPaint()) {
                        // Stamps the time paint editing began, before the delayed task reads it.
                        paintEditTime = System.currentTimeMillis()
                        if (mCoverDoodlePresenter?.isRollStart == false) {
                            mToolBar?.postDelayed(PaintViewPostTask(this, 2), 250)
                        }
                        com.heytap.ipswitcher.strategy.c.p(MyApplication.getAppContext(), 0)
                    } else {
                        doOpenPaint()
                        com.heytap.ipswitcher.strategy.c.p(MyApplication.getAppContext(), 1)
                    }
                }
            }

            R.id.menu_send_note -> {
                // In multi-window or zoom window mode the keyboard is hidden first, so it does not
                // cover the share UI.
                if (isInMultiWindowMode() || ZoomWindowUtils.getCurrentZoomWindowState(activity)) {
                    var ctx = activity
                    var view = activity?.window?.decorView
                    NoteLogger.DEFAULT.log(
                        3,
                        "FocusInfo",
                        "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                    )
                    ctx?.let {
                        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                            view?.windowToken, 0
                        )
                    }
                }
                // Repeated fast clicks share only once. The share statistic is still recorded on
                // every click.
                if (MultiClickFilter.isEffectiveClick(item)) {
                    doShare()
                }
                StatisticsUtils.setEventNoteDetailsShare(MyApplication.getAppContext())
            }

            R.id.menu_content_search -> {
                // Clears the old search state (adapter text, stored query, search object and
                // highlight spans) before the search controller opens, so old matches are not
                // shown. The adapter is refreshed last so the cleared state is drawn.
                mAdapter?.clearSearchText()
                mSearchText = ""
                mRichSearchText = null
                removeForegroundColorSpan()
                searchOperationController?.onSearchMenuClick(item)
                mAdapter?.notifyDataSetChanged()
                RedDotManager.hitRedDotWithSp(
                    MyApplication.getAppContext(), "content_search_key"
                )
                mToolBar?.setRedDot(R.id.menu_content_search, -1)
                StatisticsUtils.setEventClickContentSearchMenu(MyApplication.getAppContext())
            }

            R.id.menu_move_folder -> {
                // Resets the operation type before the folder chooser opens. Any playing audio is
                // stopped so it does not carry on while the note moves.
                noteBookViewModel.operateType = 0
                AudioPlayerManager.stopPlay(
                    audioPlayViewModel.uuid,
                    false
                )
                showChooseFolderDialog()
            }

            R.id.menu_recover -> {
                val args = Bundle()
                // Recovery works on exactly one note, the one open here, and not on all notes.
                args.putInt("count", 1)
                args.putBoolean("isAll", false)
                args.putBoolean("isFromEditMode", false)
                mDialogFactory.value.showDialog(17, args)
            }

            R.id.menu_delete_note -> {
                if (isInMultiWindowMode() || ZoomWindowUtils.getCurrentZoomWindowState(activity)) {
                    var ctx = activity
                    var view = activity?.window?.decorView
                    NoteLogger.DEFAULT.log(
                        3,
                        "FocusInfo",
                        "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                    )
                    ctx?.let {
                        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                            view?.windowToken, 0
                        )
                    }
                }
                val args = Bundle()
                // A count of -1 tells the dialog to delete the current note rather than a counted
                // selection. The dialog is also told whether this encrypted note may be synced to
                // the cloud.
                args.putInt("count", -1)
                args.putBoolean("isAll", false)
                args.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
                mDialogFactory.value.showDialog(16, args)
                StatisticsUtils.setEventNoteDetailsMoreDelete(MyApplication.getAppContext())
            }

            R.id.menu_delete_completely -> {
                val args = Bundle()
                args.putInt("count", -1)
                args.putBoolean("isAll", false)
                args.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
                args.putBoolean("isFromEditMode", false)
                mDialogFactory.value.showDialog(14, args)
            }

            R.id.menu_remind -> {
                // Unlike share and delete, the keyboard is always hidden before the reminder
                // dialog, whatever the window mode.
                var ctx = activity
                var view = activity?.window?.decorView
                NoteLogger.DEFAULT.log(
                    3,
                    "FocusInfo",
                    "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                )
                ctx?.let {
                    (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        view?.windowToken, 0
                    )
                }
                showRemindDialog()
                StatisticsUtils.setEventNoteRemind()
            }

            R.id.menu_rich_text -> {
                exitPaintWindow()
                NoteLogger.DEFAULT.log(3, "NoteViewEditFragment", "menu richtext click")

                val isModeExpand =
                    mRichEditor?.mToolbar?.getToolbarView()?.onRichTextMenuClick()
                MenuItemHelper.updateMenuItemColor(context, getMenuItem(3), context?.let { ContextCompat.getDrawable(it, R.drawable.menu_ic_richtext) }, isModeExpand)
            }

            R.id.menu_add_widget -> {
                // A repeated fast click returns here, before any widget work or keyboard change.
                if (!MultiClickFilter.isEffectiveClick(item)) {
                    NoteLogger.DEFAULT.log(6, "NoteViewEditFragment", "menu_add_widget multi click error !")
                    return true
                }
                // The later widget calls need the note's guid. Returning early on null data lets
                // the force-unwrap below succeed.
                if (mViewModel.mRichData == null) return true

                if (isInMultiWindowMode() || ZoomWindowUtils.getCurrentZoomWindowState(activity)) {
                    var ctx = activity
                    var view = activity?.window?.decorView
                    NoteLogger.DEFAULT.log(
                        3,
                        "FocusInfo",
                        "focusInfo hideSoftInput,ctx=" + (ctx == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null)
                    )
                    ctx?.let {
                        (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                            view?.windowToken, 0
                        )
                    }
                }

                // Each note may have only one widget, so an existing widget for this guid stops
                // the flow with a toast.
                if (WidgetUtils.hasExistNoteWidget(
                        MyApplication.getAppContext(),
                        mViewModel.mRichData!!.noteGuid
                    )
                ) {
                    ToastUtils.showFragmentToast(this, R.string.rich_note_widget_exist_toast, 0, 2)
                    return true
                }
                // A new note is saved first and is not added to a widget on this path. An existing
                // note is added together with its attachments.
                if (mViewModel.mIsCreateNote) {
                    if (activity != null) this.saveNoteAndDoodle(
                        isSaveSync = true
                    )
                } else {
                    mViewModel.addWidgetRichNoteWithAttachments {
                        if (!WidgetUtils.addWidget(
                                context,
                                WidgetUtils.getNoteWidgetCompentName()
                            )
                        ) {
                            // If the system refuses the widget request, the pending note is
                            // cleared, so a later widget does not pick up this note.
                            NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(null)
                        }
                    }
                }
            }

            R.id.menu_todo -> {
                exitPaintWindow()
                mRichEditor?.absToolbar?.getToolbarView()?.onTodoMenuClick()
            }

            R.id.meun_recorder_language -> {
                // The language choice is offered only for note type 2. Other types, or a missing
                // type, consume the click and do nothing.
                if (mNoteType?.getNoteType() != 2) return true
                // The speech dialog is created once and reused on later clicks.
                if (mSpeechDialog == null) {
                    mSpeechDialog = SpeechManager.get().createDialog()
                }
                mSpeechDialog?.show(
                    requireActivity() as AppCompatActivity
                )
                return true
            }

            R.id.menu_encrypt -> handleEncrypt()

            else -> {

            }
        }
        return true
    }

}
