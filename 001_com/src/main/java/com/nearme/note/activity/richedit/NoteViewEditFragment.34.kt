package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.db.NoteExternalCallPresenter
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.WindowInsetsUtil
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.utils.showToast
import com.oplus.note.view.floatingmenu.FloatingMenuManager
import com.oplus.richtext.core.utils.RichTextColors
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.richtext.editor.view.skin.SkinHeightCache
import com.valberen.vfxsdk.doodleengine.Paint
import kotlin.Lazy

/**
 * Hosts the rich-text note editor and acts as the click listener for dialogs built by its
 * DialogFactory.
 */
open class NoteViewEditFragment : FolderPanelHostFragment(),
    DialogFactory.DialogOnClickListener {

    companion object {
        private const val TAG = "NoteViewEditFragment"

        /**
         * Shared across instances in the companion object. onStop stores the pen in use while the
         * overlay paint toolkit popup is showing.
         */
        private var mCurrentPaint: Paint? = null

        /**
         * Process-wide flag. onPause sets it and onResume clears it, so it holds for every
         * instance of this fragment at once.
         */
        private var onPausing = false

    }

    /**
     * Lazy because requireActivity() throws before the fragment is attached. The factory is only
     * created on first use.
     */
    private val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory(requireActivity(), this) }

    private var mRichEditor: RichEditor? = null

    private var mPaintView: CoverPaintView? = null

    private var mRectScrollY = 0f

    private var showImageUri: Uri? = null

    private var mSkinLayout: View? = null

    private var isClickAudioToDetail = false

    var isSpeechClick = false

    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    var mSpeechDialog: SpeechDialog? = null

    private var twoPane: Boolean = false

    private var mAdapter:RichAdapter? = null

    private var tipRunnable: Runnable? = null

    private var mAddQuickNote: MenuItem? = null

    private var mIsShowVioceToast = false

    private var mRichRecyclerView: RichRecyclerView? = null

    private var notRenderSkin = false

    override fun onPause() {
        super.onPause()
        isSpeechClick = false
        mRichEditor?.setClickEntityTodo(true)
        mBubbleTipManager.dismiss()
        mCaptureScreenHelper.setIsRunning(mRichEditor?.mRichRecyclerView,false)
        val metadataChanged = mViewModel.isMetadataChanged()
        val isSaveCompleted = mViewModel.isSavePaintCompleted()
        NoteLogger.defaultLogger.log(
            3,
            TAG,
            "onPause twoPane=$twoPane,isSaveCompleted=$isSaveCompleted paintChange= ${mCoverDoodlePresenter?.isCoverPaintChanged()},keepPlayingAudio=${audioPlayViewModel.keepPlayingAudio}"
        )
        mPaintView?.disableEmergencySave()
        onPausing = true
        activity?.let { act ->
            val isContainImage = mCoverDoodlePresenter?.isSaveWithNode() ?:true
            if (twoPane) {
                val config = ResponsiveUIConfig.getDefault(act)
                val isUnFold: Boolean =
                    config?.uiStatus?.value == UIConfig.Status.UNFOLD
                NoteLogger.defaultLogger.log(
                    3,
                    TAG,
                    "onPause isUnFold=$isUnFold, insertProcessing=${mViewModel.insertProcessing}"
                )
                // in two pane mode the note is only saved while unfolded
                if (isUnFold && !mViewModel.insertProcessing) {
                    val isPaintEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty()
                    mViewModel.verifyDataForRecycle(isPaintEmpty)
                    // When the jump flag is set, the save is skipped once and the flag is cleared,
                    // so the next pause saves normally.
                    if (mCoverDoodlePresenter?.jumpTwopaneWithDoodle != true) {
                        saveNote(isContainImage, isSaveCompleted, metadataChanged)
                    } else {
                        mCoverDoodlePresenter?.jumpTwopaneWithDoodle = false
                    }
                }
            } else {
                // While an insert is in progress, nothing is saved on pause in either pane mode.
                if (!mViewModel.insertProcessing) {
                    putDataForRecycle()
                    saveNote(isContainImage, isSaveCompleted, metadataChanged)
                }
            }
            mRichEditor?.mToolbar?.onHostPause()
            clearEditTextFocus()
        }
        // Drops a pending tip so it cannot run after the fragment is paused.
        tipRunnable?.let { mHandler.removeCallbacks(it) }
    }

    fun onPlayButtonCLicked() {
        audioPlayerHelper.onPlayButtonCLicked()
    }

    fun onPlayDetailCLicked(fromLongClick: Boolean) {

        mPaintView?.setPreview(true)
        mViewModel.previewStatus = true
        audioPlayerHelper.startDetailActivity(
            mViewModel.sPeechLogInfo?.needShowError() == true,
            mViewModel.mRichData?.metadata?.folderGuid, fromLongClick)
    }

    @SuppressLint("NewApi")
    override fun onResume() {
        super.onResume()
        // Refreshed on every resume so a theme or night-mode change made while paused shows up in
        // the text colour.
        RichTextColors.primaryTextColor = COUIContextUtil.getAttrColor(context, com.ixlalor.note.R.attr.couiColorPrimaryText)
        onPausing = false
        mRichEditor?.setClickEntityTodo(false)
        showStylusClickBubbleTipIfNeed()
        mRichEditor?.absToolbar?.getToolbarLayout()?.translationY = 0.0f
        mCaptureScreenHelper.setIsRunning(mRichEditor?.mRichRecyclerView,true)
        NoteLogger.defaultLogger.log(3, TAG, "--onResume--")
        // Read permission granted on this uri is revoked once the user comes back, and the field
        // is cleared so it is only revoked once.
        showImageUri?.let {
            NoteExternalCallPresenter.revokeUriPermission(requireActivity(), it)
            showImageUri = null
        }
        FloatingMenuManager.getFloatingMenu(activity)?.onHostResume()

        // Skin is only re-rendered after the layout has been measured. The !! throws if the skin
        // layout was never set.
        if (mSkinLayout!!.width > 0 && !notRenderSkin) {
            mViewModel.mRichData?.metadata?.skinId?.let {
                changeSkin(null, it, false)
            }
            notRenderSkin = false
        }

        mAddQuickNote?.let {
            it.isEnabled = editorHasContent()
            updateQuickToolbar()
        }

        mRichRecyclerView?.post(PaintViewPostTask(this, 6))
        if (ConfigUtils.isSupportOverlayPaint()) {
            WindowInsetsUtil.setDefaultConfig(context)
        }
        // In multi-window mode, tips are checked after a 500 ms delay.
        if (isInMultiWindowMode()) {
            postRunnableCheckShowTips(500L)
        }
        docExportModelWrapper.loadExport()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("key_add_picture", mCoverDoodlePresenter?.isAddPicFromViewMode()==true)
        outState.putFloat("offsetY", mRectScrollY)
        // Both height caches are keyed by the context's hash code, with 0 used when the context is
        // gone. -1 is written when nothing is cached.
        outState.putFloat("title_height", SkinHeightCache.titleHeightMap[context?.hashCode() ?: 0] ?: -1f)
        outState.putFloat("line_height", SkinHeightCache.lineHeightMap[context?.hashCode() ?: 0] ?: -1f)
        // The keys are written before super so they are in the same bundle the framework saves.
        super.onSaveInstanceState(outState)
        mViewModel.twoPageSkinConfigChange = true
        NoteLogger.defaultLogger.log(
            3,
            TAG,
            "onSaveInstanceState lastDialog isShowing: " + mDialogFactory.value.lastDialog?.isShowing + "  mDialogRebuilding: " + mDialogFactory.value.mDialogRebuilding
        )
        // A dialog that is showing or still being rebuilt is flagged so it can be recreated.
        // Otherwise the stored dialog state is reset, so a stale dialog does not come back.
        if (mDialogFactory.value.lastDialog?.isShowing == true || mDialogFactory.value.mDialogRebuilding) {
            outState.putBoolean("dialog_rebuild_tag", true)
            mViewModel.dialogType = mDialogFactory.value.dialogType
            mViewModel.dialogExtra = mDialogFactory.value.dialogExtra
        } else {
            mViewModel.createDialog = false
            mViewModel.dialogType = 0
            mViewModel.dialogExtra = null
        }
    }

    override fun onStart() {
        super.onStart()
        mPaintView?.post( RichEditDelayedAction(this, 6))
        mAdapter?.summaryFakeTextView?.animSummaryStop = false
        mSplitScreenHelper.onStart(requireActivity(), viewLifecycleOwner)
        SplitScreenWatcher.openNewNoteWhenOnStart(twoPane, requireActivity(), mViewModel.mRichData?.metadata?.localId,hashCode().toString())
    }

    override fun onStop() {
        super.onStop()
        NoteLogger.defaultLogger.log(3, TAG, "--onStop--")
        NoteLogger.defaultLogger.log(3, TAG, "mAdapter?.summaryFakeTextView?.animSummaryStop ${mAdapter?.summaryFakeTextView?.animSummaryStop}")
        // Audio opened from the detail screen keeps playing after this fragment stops.
        if (isClickAudioToDetail) {
            audioPlayViewModel.keepPlayingAudio = true
        }
        mPaintView?.post(RichEditDelayedAction(this, 0))
        mAdapter?.summaryFakeTextView?.animSummaryStop = true
        isSpeechClick = false
        if (mSpeechDialog?.isShowing() == true) {
            mSpeechDialog?.onHostStop()
        }
        NoteLogger.defaultLogger.log(
            3, TAG, "--onStop-- mIsShowVioceToast: " + mIsShowVioceToast
                    + ",keepPlayingAudio=" + audioPlayViewModel.keepPlayingAudio + ",isClickAudioToDetail=" + isClickAudioToDetail
        )
        // Playback is stopped only when neither flag asks to keep it running. The detail flag is
        // then reset so the next stop behaves normally.
        if (!audioPlayViewModel.keepPlayingAudio && !isClickAudioToDetail) {
            AudioPlayerManager.stop(audioPlayViewModel.uuid, false)
        }
        isClickAudioToDetail = false
        // The interruption toast is shown at most once, and only when the note has content.
        if (mIsShowVioceToast && !mViewModel.mRichData.isEmpty()) {
            mIsShowVioceToast = false
            showToast(
                com.ixlalor.note.R.string.speech_interrupted_save_data_toast
            )
        }
        SplitScreenWatcher.removeNoteCheckScreenOn(requireContext(),hashCode().toString())
        mSplitScreenHelper.onStop(requireActivity(), viewLifecycleOwner)

        if (ConfigUtils.isSupportOverlayPaint() && popToolKit.isShowing) {
            mCurrentPaint = mPaintView?.currentPaint
        }
    }


}
