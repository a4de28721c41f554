package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.main.BaseFragment
import com.nearme.note.model.findLrcPathByAudio
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.speech.utils.SpeechStatisticsUtils
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }

    private var isDevicePad = false

    private var mEditFrame: FrameLayout? = null
    private var webViewContainer: NoteWebViewBridge? = null
    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mDeleteNoteBtn: MenuItem? = null
    private var mRemindBtn: MenuItem? = null
    private var mEncryptBtn: MenuItem? = null
    private var mMoveFolder: MenuItem? = null
    private var mTopNoteBtn: MenuItem? = null
    private var mAddWidgetBtn: MenuItem? = null

    private var mRecoverDialog: Dialog? = null
    private val mDialogFactory: Lazy<DialogFactory>? = null
    private var mRichEditor: WVRichEditor? = null
    private var mDiffCOUIToolTips: COUIDefaultTopTips? = null
    private lateinit var transLateAnimation: TranslateAnimation
    private var mTipsBack: View? = null
    private var mTipsContainer: View? = null

    /**
     * Removes every sub attachment whose associateAttachmentId equals paintId and queues each
     * one's file path for deletion. Nothing happens when the rich data or its subAttachments is
     * null.
     */
    fun deletePaintExtraItems(paintId: String) {
        val richData = mViewModel.mRichData
        if (richData != null) {
            val data = richData.subAttachments
            if (data != null) {
                val paintExtraList = ArrayList<Attachment>()
                for (datum in data) {
                    if (paintId == datum.subAttachment?.associateAttachmentId) {
                        paintExtraList.add(datum)
                    }
                }
                // Recorded before the removal so the deleted paint extras stay known to the view
                // model after they leave subAttachments.
                mViewModel.mDeletedPaintExtraList.addAll(paintExtraList)
                // The matches are gathered into a separate list first because removing from data
                // while iterating over it would throw.
                data.removeAll(paintExtraList)
                for (datum in paintExtraList) {
                    mViewModel.mDeletedAttachmentList.add(datum.absolutePath(MyApplication.appContext))
                }
            }
        }
    }

    /**
     * Deletes one attachment through the data controller, then queues the files of the main
     * attachment and of any paint, voice, doc or video extra for deletion. Type 3 sets isDeleting
     * on the cover doodle presenter. Nothing runs if the note has no guid or the controller
     * returns null. delIndex is not read here.
     */
    fun deleteAttachmentItem(delIndex: Int, type: Int, attachId: String?, callFromJS: Boolean = false) {
        if (type == 3) {
            mCoverDoodlePresenter?.isDeleting = true
        }
        mViewModel.mRichData?.noteGuid?.let { guid ->
            val attachType = WVDragAndDropHelper.getDataType(type)
            val itemData = attachId?.let { id ->
                mViewModel.mRichData?.let { richData ->
                    richData.findAttachData(id, attachType)
                }
            }
            NoteLoggers.untitledLogger
                .log(3, TAG, "delete: dataType=" + attachType + ", attachId=" + attachId)

            mViewModel.dataController.delete(mViewModel.mRichData, itemData)?.also { result ->
                if (getActivity() is NoteViewRichEditActivity) {
                    val voiceData = result.subVoice
                    if (voiceData != null) {
                        val activity = getActivity() as NoteViewRichEditActivity
                        // The record id is kept only when the activity reports the removal as
                        // handled and there is an id to store.
                        if (activity.handleRecordRemove(guid, voiceData) == true && attachId != null) {
                            mViewModel.removedRecordIds.add(attachId)
                        }
                    }
                }
                val paintExtraData = result.subPaint
                val voiceExtraData = result.subVoice
                val docExtraData = result.subDoc
                val videoExtraData = result.subVideo
                val mainAttachData = result.data
                // The meta tag is cleared only for deletions not started from JS, since a JS-side
                // removal has already dealt with the editor.
                if (attachId != null && !callFromJS) {
                    webViewContainer?.setMetaTag(attachId, null)
                }
                val context: Context = MyApplication.appContext
                mainAttachData.attachment?.let { attachment ->
                    mViewModel.mDeletedAttachmentList.add(attachment.absolutePath(context))
                    // A placeholder image beside the attachment file is queued as well, so it does
                    // not outlive the attachment.
                    mViewModel.mDeletedAttachmentList.add(
                        attachment.absolutePath(
                            context,
                            "_placeholder.png"
                        )
                    )
                }
                paintExtraData?.let { paintExtra ->
                    mViewModel.mDeletedAttachmentList
                        .add(paintExtra.absolutePath(context))
                    // Extras tied to this paint by associateAttachmentId are removed too, so none
                    // are left pointing at a deleted paint.
                    deletePaintExtraItems(
                        paintExtra.attachmentId
                    )
                }
                voiceExtraData?.let { voiceExtra ->
                    mViewModel.mDeletedAttachmentList.add(voiceExtra.absolutePath(context))
                    getContext()?.apply {
                        // The player is released only when it holds this file, so playback of
                        // other audio is untouched.
                        audioPlayViewModel.uuid.let { uuid ->
                            voiceExtra.absolutePath(this).let { filePath ->
                                AudioPlayerManager.releasePlayerIfSamePath(uuid, filePath)
                            }
                        }
                        audioPlayerHelper.hindViewOfDeleteAttachment(voiceExtra)
                    }
                    mViewModel.mDeletedAttachmentList.apply {
                        // The lyric file is queued only when one is found for the audio.
                        findLrcPathByAudio(voiceExtra, context)?.let { add(it) }
                    }
                }
                docExtraData?.let { docExtra ->
                    mViewModel.mDeletedAttachmentList.add(docExtra.absolutePath(context))
                }
                videoExtraData?.let { videoExtra ->
                    mViewModel.mDeletedAttachmentList.add(videoExtra.absolutePath(context))
                }
                NoteLoggers.untitledLogger
                    .log(3, TAG, "deleteAttachmentItem success: mDeletedAttachmentList size = ${mViewModel.mDeletedAttachmentList.size}")
                for (attachItem in mViewModel.mDeletedAttachmentList) {
                    NoteLoggers.untitledLogger
                        .log(3, TAG, "deleteAttachmentItem mDeletedAttachmentList: $attachItem")
                }
                lifecycleScope.launch {
                    mCoverDoodlePresenter?.let { presenter ->
                        if (!presenter.isCoverPaintEmpty()) {
                            // The computed height is not used after this block.
                            val coverHeight: Int?
                            if (RichData.isCardType(mainAttachData)) {
                                coverHeight = getContext()?.resources?.getInteger(R.integer.card_height)
                            } else {
                                val attachment = mainAttachData.attachment
                                coverHeight = attachment?.picture?.height
                            }
                        }
                    }
                    // This runs whether or not the cover paint is empty.
                    mCoverDoodlePresenter?.correctingDoodle()

                    // 恢复皮肤色值
                    mCoverDoodlePresenter?.let { correctingSkinView(it) }
                    // Menu enablement is refreshed only once the note has become empty.
                    if (mViewModel.mRichData?.isEmpty() == true) {
                        updateToolBarMenuEnable()
                    }
                }
            }
        }
    }

    fun deleteDocument(type: Int, attachId: String?) {
        NoteLoggers.untitledLogger.log(3, TAG, "deleteDocument")
        // -1 is passed because deleteAttachmentItem does not use the index.
        deleteAttachmentItem(-1, type, attachId)
    }

    fun deleteSpeechAudioAttachment(type: Int, attachId: String?) {
        audioPlayerHelper.releasePlay()
        NoteLoggers.untitledLogger.log(3, TAG, "deleteSpeechAudioAttachment")
        context?.let {
            SpeechStatisticsUtils.setEventVoiceDelete(it)
        }
        // The voice attachment flag is cleared before the delete starts.
        mViewModel.setVoiceAttachment(false)
        deleteAttachmentItem(-1, type, attachId)
    }

    fun deleteVoiceAttachment() {
        audioPlayerHelper.releasePlay()
        // Playback stops before the confirm dialog appears. The dialog is shown only when
        // mDialogFactory is set.
        mDialogFactory?.value?.showDialog(101, null)
    }

    /**
     * Shows the tip saying paint cannot be edited until the app is updated. It returns early while
     * the tip is already visible, and it inflates the stub only the first time.
     */
    fun diffViewStubInflate() {
        if (mDiffCOUIToolTips != null  && mDiffCOUIToolTips!!.isVisible) {
            NoteLoggers.untitledLogger.log(3, TAG, "diffViewStubInflate isVisible")
            return
        }
        val view = getView() ?: return
        if (mDiffCOUIToolTips == null) {
            // Inflating a stub twice throws, and any failure is ignored so the lookup below can
            // still find the inflated view.
            try {
                val viewStub = view.findViewById<ViewStub?>(R.id.view_stub_error_des)
                if (viewStub != null) {
                    viewStub.inflate()
                }
            } catch (ignored: Throwable) {
            }
        }
        mDiffCOUIToolTips = view.findViewById(R.id.error_des)
        mDiffCOUIToolTips?.let {
            mUiHelper.changeViewParamsWithContentWith(getContext(), it, mEditFrame)
        }
        mTipsBack = view.findViewById(R.id.tipsBack)
        mTipsContainer = view.findViewById(R.id.tips_container)
        // On pad devices the bottom padding of the tips container is set to 1, while the other
        // sides keep their values.
        if (isDevicePad) {
            mTipsContainer?.let { container ->
                container.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    1
                )
            }
        }
        // The skin is applied again so the new tip views take the note's skin colours.
        mViewModel.changeSkin(
            mViewModel.mRichData?.metadata?.skinId
        )

        mDiffCOUIToolTips?.apply {
            // transLateAnimation is lateinit, so it must be assigned before this runs or the
            // access throws.
            transLateAnimation.apply {
                duration = 250L
                interpolator = COUIEaseInterpolator()
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        // The tip is marked as shown when the slide starts, not when it ends.
                        updateDiffErrorTipsShow(true)
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // No operation
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                        // No operation
                    }
                })
            }
            startAnimation(transLateAnimation)

            setTipsText(
                MyApplication.appContext.resources.getString(R.string.paint_not_support_edit_update_version)
            )
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_information)
            drawable?.setTint(COUIContextUtil.getAttrColor(context, R.attr.couiColorSecondNeutral))
            setStartIcon(drawable)
            setPositiveButton(getString(R.string.update_button_text))
            setPositiveButtonListener(ViewClickDispatcher(this@WVNoteViewEditFragment, this, 0))
            // The empty text leaves only the update button offered.
            setNegativeButton("")
        }
        StatisticsUtils.addShowUpgradeNoteTipPoint("key_show_from_note")
    }

    /**
     * Hides the reminder, encrypt, move, top, delete and widget items. Items not yet created are
     * skipped.
     */
    fun disableMenusForQuickNote() {
        mRemindBtn?.isVisible = false
        mEncryptBtn?.isVisible = false
        mMoveFolder?.isVisible = false
        mTopNoteBtn?.isVisible = false
        mDeleteNoteBtn?.isVisible = false
        mAddWidgetBtn?.isVisible = false
    }

    /**
     * Sends the disable flag to the editor for every voice attachment, then updates the view model
     * and the rich editor. A voice without an attachment throws here.
     */
    fun disableRecord(disable: Boolean) {
        val allVoices = mViewModel.getAllVoices()
        if (allVoices.size != 0) {
            for (data in allVoices) {
                val bridgeContainer = webViewContainer
                if (bridgeContainer != null) {
                    val dataAttachment = data.attachment
                    bridgeContainer.setSpellCheck(dataAttachment!!.attachmentId, disable, null)
                }
            }
        }
        mViewModel.setRecordDisable(disable)
        mRichEditor?.setRecordEnable(!disable)
    }
    override fun disableShowIme() {
        // Newer OS versions block the soft keyboard through the input method proxy. Older ones set
        // FLAG_ALT_FOCUSABLE_IM on the window from the main thread.
        if (OplusBuildProxy.isVersionAtLeast37()) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
        }
        else {
            this.lifecycleScope.launch(Dispatchers.Main) {
                getActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            }
        }
    }
    fun dismissRecoverDialog() {
        DialogUtils.safeDismissDialog(mRecoverDialog)
    }

    fun dismissShareDialog(code: Int, path: String) {
        // Nothing is dismissed while the edit frame is null.
        mEditFrame?.let {
            WVNoteViewEditFragmentShareHelper.dismissShareDialog(this, code, path,
                it
            )
        }
    }
    fun dismissStylusClickBubbleTip() {
        mBubbleTipManager.dismiss()
    }
    /**
     * Handles Ctrl+Z, Ctrl+S and Ctrl+F as undo, save and search and returns true. Any other key
     * returns false so it passes on.
     */
    fun dispatchKeyEvent(keyEvent: KeyEvent) : Boolean{
        val keyCodeEvnet = keyboardManager.ctrlCombo(KeyEvent.KEYCODE_Z)
        return when{
            keyCodeEvnet.matches(keyEvent) -> {
                undoEvent()
                true
            }
            keyboardManager.ctrlCombo(KeyEvent.KEYCODE_S).matches(keyEvent) -> {
                saveEvent()
                true
            }
            keyboardManager.ctrlCombo(KeyEvent.KEYCODE_F).matches(keyEvent) -> {
                searchEvent()
                true
            }
            else -> {
                false
            }
        }
    }


}
