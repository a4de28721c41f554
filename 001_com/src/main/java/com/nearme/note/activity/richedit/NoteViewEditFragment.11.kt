package com.nearme.note.activity.richedit

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.thirdlog.animation.NoteCustomItemAnimator
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.RichEditorManager
import com.oplus.richtext.editor.undo.UndoManager
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    companion object {

        private const val TAG = "NoteViewEditFragment"

        /**
         * Shared by all instances because it lives in the companion object; every adapter gets
         * this same density.
         */
        private var mScaleDensity = 3F
    }

    private var mAdapter: RichAdapter? = null

    private var mRichEditorManager: RichEditorManager? = null

    private var mRichRecyclerView: RichRecyclerView? = null

    private var mRichEditor: RichEditor? = null

    private var mPaintView: CoverPaintView? = null

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mEditFrame: FrameLayout? = null

    lateinit var mUndoManager: UndoManager

    private var mNoteType: RichEditNoteType? = null

    private var twoPane: Boolean = false

    var mSearchText: String = ""

    private var hasInitAdapter: Boolean = false

    private var mMaskOcr: View? = null

    private fun initiateRecyclerView() {
        mViewModel.mVoiceType.observe(viewLifecycleOwner) { type ->
            mAdapter?.setVoiceToolBarVisible(type)
        }
        mViewModel.mRichNoteLive.observe(viewLifecycleOwner) { _ ->
            mRichEditor?.let {
                mRichRecyclerView = it.mRichRecyclerView
                if (arguments != null) {
                    mSearchText = requireArguments().getString("search_text", "")
                }
                // Search highlighting applies only while the shared search state is exactly
                // false-free; a false value clears any text passed in the arguments, while a null
                // value keeps it.
                if (sharedViewModel.isSearch().value == false) {
                    mSearchText = ""
                }
                NoteLogger.instance.log(
                    3, TAG,
                    "initiateRecyclerView mSearchText.length: " + mSearchText.length +
                            " mSearchText: " + mSearchText
                )
                // The adapter is created only on the first note emission; later emissions reuse it
                // and just call notifyDataSetChanged.
                if (mAdapter == null) {
                    val adapter = RichAdapter(
                        it.mRichRecyclerView, it.mToolbar, this,
                        mViewModel.getFocusInfo(),
                        mViewModel.mCurrentUiMode,
                        mSearchText, mPaintView, mCoverDoodlePresenter
                    )
                    adapter.setMRichEditorManager(
                        RichEditorManager().apply {
                            // Bind the editor, its toolbar and the undo manager to the new manager
                            this.mRichEditor = it
                            Log.i("RichEditorManager", "registerRichEditor")
                            abstractToolbar = this.mRichEditor?.absToolbar
                            abstractToolbar?.setRichEditorManager(this)
                            undoManager = this@NoteViewEditFragment.mUndoManager
                        }
                    )
                    adapter.setScaleDensity(mScaleDensity)
                    adapter.setCreateVoice(mViewModel.createVoice)
                    adapter.setOnDoOpenScanDocumentListener(mDoOpenScanDocumentListener)
                    adapter.setOnDeleteActionListener(mOnDeleteActionListener)
                    adapter.setOnImageItemClickListener(mOnExpandImageItemClickListener)
                    adapter.setOnMoreItemClickListener(mOnExpandImageItemClickListener)
                    adapter.setOnTextClickListener(mOnTextClickListener)
                    adapter.setOnSuperLinkClickListener(mOnSuperLinkClickListener)
                    adapter.setOnTextChangeListener(mOnTextChangeListener)
                    adapter.setOnClickWebCardItemListener(mOnClickWebCardItemListener)
                    mEditFrame?.let { frame -> adapter.setEditFrame(frame) }
                    adapter.setUndoManager(mUndoManager)
                    adapter.setWindowInsetsController(mRichEditor?.mToolbar?.windowInsetsController)
                    adapter.setDragCallback(dragCallback)
                    adapter.mIsInMultiWindowMode = isInMultiWindowMode
                    adapter.setMTwoPane(twoPane)
                    adapter.setOnClipExitListener(
                        ClipExitListener(this@NoteViewEditFragment)
                    )
                    mAdapter = adapter
                    // The pending undo flag is handed to the new adapter once and then cleared, so
                    // a later adapter creation does not record the same undo step again.
                    if (mViewModel.needAddToUndo) {
                        mAdapter?.setNeedAddUndo(mViewModel.needAddToUndo)
                        mViewModel.needAddToUndo = false
                    }
                } else {
                    NoteLogger.instance.log(
                        3,
                        "CombinedCardStateUiHelper",
                        "fragment data set changed"
                    )
                    mAdapter?.notifyDataSetChanged()
                }
                // One-time setup guarded by hasInitAdapter, so later emissions of mRichNoteLive
                // only refresh data and never rebind the adapter, animator or listeners.
                if (!hasInitAdapter) {
                    hasInitAdapter = true
                    mNoteType?.getSpeechType()?.toInt()?.let { type ->
                        mAdapter?.setSpeechType(type)
                    }
                    mAdapter?.setOnDeleteVoiceAttachmentListener(
                        mOnDeleteVoiceAttachmentListener
                    )
                    mAdapter?.setOnClickPlayVoiceAttachmentListener(
                        audioPlayerHelper.onClickPlayVoiceAttachmentListener
                    )
                    // Both are non-null here: mAdapter was assigned above when it was null, and
                    // every adapter built in this method is given a RichEditorManager before
                    // assignment.
                    mRichEditorManager = mAdapter!!.mRichEditorManager!!
                    mRichRecyclerView?.adapter = mAdapter
                    val animation: RecyclerView.ItemAnimator = NoteCustomItemAnimator()
                    mRichRecyclerView?.itemAnimator = animation

                    // Compared with true so that a null LiveData value counts as not recreated.
                    if (mViewModel.mRecreate.value ==
                        true
                    ) {
                        // A hint index of -1 means no hint text is pending; after removing it,
                        // index, start and size are all reset to -1 so the removal never runs
                        // twice.
                        if (mViewModel.mHintIndex != -1) {
                            mAdapter?.removeText(
                                mViewModel.mHintIndex,
                                mViewModel.mHintStart,
                                mViewModel.mHintSize
                            )
                            mViewModel.mHintIndex = -1
                            mViewModel.mHintStart = -1
                            mViewModel.mHintSize = -1
                        }
                        mViewModel.needHideInputWhenOcr.value =
                            false
                        // Clearing the recreate flag here makes the hint removal and OCR reset run
                        // only for the first emission after recreation.
                        mViewModel.mRecreate.value = false
                    }

                    if (ConfigUtils.isSupportOverlayPaint()) {
                        setWindowInsetsListener()
                    }
                    if (isRecycledNote) {
                        mRichRecyclerView?.setInterceptListener(mInterceptListener)
                        mRichEditor?.mToolbar?.updateToolbarState(6)
                    }

                    // Touch state shared with the dispatch-touch listener
                    mRichRecyclerView?.setOnDispatchTouchEventListener(DispatchTouchListener(Ref.ObjectRef<Any>(), this))
                    mRichRecyclerView?.setStylusListener(mStylusListener)
                    mRichRecyclerView?.setScrollToPositionListener(ScrollToPositionCallback(this@NoteViewEditFragment))
                    if (ConfigUtils.isSupportOverlayPaint()) {
                        // Falls back to -1 when the activity or its display is unavailable.
                        val rotation = activity?.windowManager?.defaultDisplay?.rotation ?: -1
                        mCoverDoodlePresenter?.setScaleInit(
                            this@NoteViewEditFragment.twoPane,
                            this@NoteViewEditFragment.isInMultiWindowMode,
                            resources.configuration, true,
                            rotation, activity
                        )
                    }

                    setRichRecyclerViewMargin()
                    // A null UI mode is treated the same as view mode for the bottom margin.
                    if (mViewModel.mCurrentUiMode.isViewMode ||
                        mViewModel.mCurrentUiMode.value == null
                    ) {
                        setPaintViewAndRecyclerViewMarginBottom()
                    }
                    // Existing scroll listeners are cleared first so only one ScrollListener from
                    // this fragment is attached.
                    mRichRecyclerView?.clearOnScrollListeners()
                    mRichRecyclerView?.addOnScrollListener(ScrollListener(this))
                    mRichRecyclerView?.setOnOverScrollListener(OverScrollListener(this))
                }

                val richData = mViewModel.mRichData
                if (richData != null) {
                    updateNoteTime(richData.metadata.createTime, richData.metadata.updateTime)
                    mAdapter?.setMRichData(richData)
                    changeSkin(
                        null,
                        richData.metadata.skinId, false, true
                    )
                }
            }
            // These refreshes run on every note emission, even when mRichEditor is null and the
            // block above was skipped.
            initSkinBoard()
            updateMenus()
            updateAlarmTime()
            updateCoverDoodle()
            mOnTextChangeListener.onTextChange()
            // Registers this fragment instance, keyed by its hash code and the current time, with
            // the split-screen watcher each time note data arrives.
            SplitScreenWatcher.openNewNote(
                this.twoPane, requireActivity(), NoteWatcherItem(
                    mViewModel.mRichData?.metadata?.localId,
                    hashCode().toString(), System.currentTimeMillis()
                )
            )

            // The flag is reset before saving so the repair save is triggered at most once per
            // detected HTML error.
            if (mViewModel.fixedHtmlTextError) {
                mViewModel.fixedHtmlTextError = false
                saveNoteAndDoodle(
                    isTitleChanged = false,
                    fixHtmlError = true
                )
            }
        }
        mViewModel.needHideInputWhenOcr.observe(viewLifecycleOwner) { hide ->
            if (this is QuickNoteViewEditFragment) {
                mAdapter?.setNeedHideInputMethod(hide)
                setBtnOcrState(hide)
                setOcrModel(hide)
                mRichEditor?.mToolbar?.updateItemState(Pair(1, hide))
                // Leaving OCR mode hides the mask, removes hint text and tells the screenshot
                // manager the window changed.
                if (!hide) {
                    mMaskOcr?.visibility = View.GONE
                    removeHintText()
                    AddonWrapper.OplusScreenShotManager.notifyWindowChange(
                        requireActivity().packageName, false
                    )
                } else {
                    mMaskOcr?.visibility = View.VISIBLE
                }
            }
        }
        // Any folder change rechecks encryption, because a note reached from search, a
        // notification or a call summary may now sit in an encrypted folder.
        noteBookViewModel.folders.observe(viewLifecycleOwner) { _ ->
            updateUIAboutEncrypt()
            checkSearchEncryptedNote()
            checkNotificationEncryptedNote()
            checkCallSummaryEncryptedNote()
        }
        mViewModel.entiesLiveData.observe(viewLifecycleOwner) { _ ->
            val items = mViewModel.mRichData?.items
            if (items != null) {
                for (data in items) {
                    if (data.isSummary()) {
                        // indexOf returns the first equal item, so duplicate summary items would
                        // refresh the same position; 0 is used only if the data was cleared
                        // meanwhile.
                        val index = mViewModel.mRichData?.items?.indexOf(data) ?: 0
                        mAdapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Holds the fragment weakly so a retained split-screen listener does not keep a destroyed
     * fragment alive; clicks after collection are ignored.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {

        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        override fun onClickSplitScreen(
            multiWindowAllowance: ActivityMultiWindowAllowance,
            trigger: MultiWindowTrigger
        ) {
            fragmentRef.get()?.splitScreen(multiWindowAllowance, trigger)
        }
    }
}
