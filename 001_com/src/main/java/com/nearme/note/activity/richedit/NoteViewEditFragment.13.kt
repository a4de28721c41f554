package com.nearme.note.activity.richedit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.model.absolutePath
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.startRotatingAnimation
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.speech.SpeechDialogProvider
import com.oplus.note.speech.wrapper.richedit.RichEditNoteType
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichEditText
import com.oplus.richtext.editor.view.RichRecyclerView
import java.lang.ref.WeakReference

class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {


    private val mTitleLayoutChangeListener: View.OnLayoutChangeListener =
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> }
    private val mTimeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
    private val mTalkBackUri: Uri = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)

    private var mNoteType: RichEditNoteType? = null

    internal var mSpeechDialog: SpeechDialog? = null

    var mAdapter: RichAdapter? = null
    private var mPaintView: CoverPaintView? = null
    private var mRichRecyclerView: RichRecyclerView? = null

    private var thirdLogListener: ThirdLogNoteManager.StatusChangeListener? = null
    private var saveLogListener: ThirdLogNoteManager.SaveStatusChangeListener? = null
    private var saveLrcListener: ThirdLogNoteManager.SaveStatusChangeListener? = null

    var recycledCallBack: (((String?, Fragment?) -> Unit))? = null

    private fun realShowDialog() {
        // Returns before the menu is disabled, so a second request while the dialog is showing
        // leaves the menu state untouched.
        if (mSpeechDialog?.isShowing == true) {
            NoteLogger.logger.log(Log.DEBUG, "NoteViewEditFragment", "Speech input dialog is showing")
            return
        }
        setMenuIsEnable(false)
        // Type 2 goes straight to the real dialog, while type 1 builds a new speech dialog first;
        // any other or null type only disables the menu.
        if (mNoteType?.noteType == 2) {
            doRealShowDialog()
            return
        }
        if (mNoteType?.noteType == 1) {
            val manager = SpeechDialogProvider.getInstance()
            mSpeechDialog = manager.createDialog()
            showSpeechInputDialog("")
        }
    }

    private fun recoverRichNote() {
        val activity = activity ?: return
        mViewModel.recoverNote(activity){ guid ->
            recycledCallBack?.invoke(guid,null)
            mAdapter?.notifyDataSetChanged()
        }
        // Clearing the intercept listener lets the recycler view take touches again after the note
        // has been recovered.
        mRichRecyclerView?.setInterceptListener(null)
        updateMenus()
    }

    private fun registerLocalReceiver() {
        localReceiver = LocalReceiver()
        val filter = IntentFilter("intent.action_save_paint")
        filter.addAction("enter_ocr")
        filter.addAction("ocr_failure")
        filter.addAction("ocr_success")
        filter.addAction("ocr_result")
        filter.addAction("ocr_select_str")
        filter.addAction("ocr_clear_str")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(localReceiver!!, filter)
    }

    private fun registerStatuesChangeListenerIfNeed() {
        val logger = NoteLogger.logger
        with(logger) {
            val level = Log.DEBUG
            val tag = "NoteViewEditFragment"
            val message = "registerStatuesChangeListenerIfNeed $isSummaryStreaming"
            log(level, tag, message)

        }

        // A listener is registered only while a summary is streaming or a command card is
        // generating; otherwise any stored summary error is shown at once.
        if (!isSummaryStreaming && !isCommandCardGenerating) {
            summaryStateUiHelper.showSummaryErrorIfNeeded()
        } else {
            val listener = object : ThirdLogNoteManager.StatusChangeListener {
                override fun onStatusChanged(isGenerating: Boolean) {
                    val helper = summaryStateUiHelper
                    helper.onStatusChanged(isGenerating)
                    // The widget summary is refreshed only once generation has finished, not on
                    // every status change.
                    if (!isGenerating) {
                        mViewModel.updateWidgetSummary(context = requireContext())
                    }
                }

                override fun onCommandCardGenerating() {
                    val helper = summaryStateUiHelper
                    helper.onCommandCardGenerating()
                }
            }
            thirdLogListener = listener
            ThirdLogNoteManager.getInstance().registerStatuesChangeListener(listener)
        }
        // The rotating "saving" dialog and save listener apply only when streaming has stopped but
        // saving is still in progress; the dialog can be dismissed by touching outside it.
        if (!isSummaryStreaming && isSummarySaving) {
            context?.let {
                val dialog = COUIAlertDialogBuilder(it, R.style.COUIAlertDialog_Rotating).show()
                dialog.startRotatingAnimation(it.getString(R.string.paint_saving))
                dialog.setCanceledOnTouchOutside(true)
            }

            val saveListener = object : ThirdLogNoteManager.SaveStatusChangeListener {
                override fun onSummarySaved(noteId: String) {
                    activity?.let { mViewModel.resolveGuidIfNeeded(it, noteId) }
                }
            }
            saveLogListener = saveListener
            ThirdLogNoteManager.getInstance().registerSaveChangeListener(saveListener)
        }
        val noteId = mViewModel.mRichData?.noteGuid
        // The listener is registered only when the status map holds an entry for the current
        // note's guid; a null guid or a missing entry skips registration entirely.
        val lrcStatus =  noteId?.let { id -> ThirdLogNoteManager.getInstance().lrcStatusMap[id] }
        logger.log(Log.DEBUG, "NoteViewEditFragment", "onLrcSaved status=$lrcStatus")
        lrcStatus?.let {
            val listener = object : ThirdLogNoteManager.SaveStatusChangeListener {
                override fun onLrcSaved(noteId: String) {
                    super.onLrcSaved(noteId)
                    val logger = NoteLogger.logger
                    with(logger) {
                        log(Log.DEBUG, "NoteViewEditFragment", "onLrcSaved in")
                        val guid = mViewModel.mGUID
                        // The callback can fire for any note, so it returns unless the saved id
                        // matches the guid this fragment currently edits; a null guid also
                        // returns.
                        if (guid == null || guid != noteId) {
                            log(Log.DEBUG, "NoteViewEditFragment", "return onLrcSaved id invalidate ${guid == null}")
                            return
                        }
                    }
                    // A reload is requested only while the rich data has no lrc attachment yet, so
                    // a repeated save callback does not resolve the note again.
                    if (mAdapter?.mRichData?.getLrcAttachment() == null) {
                        logger.log(Log.DEBUG, "NoteViewEditFragment", "onLrcSaved do update")
                        activity?.let { mViewModel.resolveGuidIfNeeded(it, noteId) }
                    }
                }

                override fun onSummarySaved(noteId: String) {
                    super.onSummarySaved(noteId)
                }

            }
            saveLrcListener = listener
            ThirdLogNoteManager.getInstance().registerSaveChangeListener(listener)
        }
    }

    private fun registerTalkbackObserver() {
        mTalkbackObserver = TalkbackObserver(Handler(Looper.getMainLooper()), this)
        activity?.contentResolver?.registerContentObserver(mTalkBackUri, true, mTalkbackObserver!!)
    }

    private fun registerTimeChangeReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction("action_rich_note_expired")
        }
        // Registration failures are swallowed, so the fragment keeps working without time change
        // updates. The receiver is registered on the application context, so its lifetime is not
        // tied to this fragment's context.
        try {
            ContextCompat.registerReceiver(
                MyApplication.appContext,
                mTimeChangeReceiver,
                intentFilter,
                ContextCompat.RECEIVER_EXPORTED,
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Titles are found by resource entry name "title", whether the child is a bare RichEditText or
     * one wrapped in a FrameLayout under R.id.text.
     */
    private fun removeTitleLayoutChangeListener() {
        mRichRecyclerView?.children?.forEach { child ->
            if(child is FrameLayout) {
                child.findViewById<RichEditText>(R.id.text)
            }else if((child is RichEditText)){
                child
            }else{
                null
            }?.let { richEditText ->
                if (richEditText.resources.getResourceTypeName(richEditText.id) == "id" &&
                    richEditText.resources.getResourceEntryName(richEditText.id) == "title"
                ) {
                    richEditText.removeOnLayoutChangeListener(mTitleLayoutChangeListener)
                }
            }
        }
    }

    private var mTalkbackObserver: TalkbackObserver? = null
    private var localReceiver: LocalReceiver? = null

    /**
     * Holds the fragment weakly so a split screen callback kept by the platform does not keep a
     * destroyed fragment alive; after collection the click is ignored.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {

        @JvmField
        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance?, trigger: MultiWindowTrigger?) {
            val fragment = fragmentRef.get() ?: return
            fragment.splitScreen(allowance, trigger)
        }
    }

    private fun onStartSetPreview(fragment: NoteViewEditFragment){
        fragment.mPaintView?.setPreview(fragment.mViewModel.previewStatus)
    }

    private fun onStopSavePreview(fragment: NoteViewEditFragment) {
        // A null paint view is saved as "not in preview".
        fragment.mViewModel.previewStatus = fragment.mPaintView?.previewStatus ?: false
        val currentIndex = fragment.sharedViewModel.currentTabIndex.value
        // Preview is switched off when leaving unless the current tab index is 1; a null index
        // also switches it off.
        if(currentIndex != 1){
            fragment.mPaintView?.setPreview(false)
        }
    }

    /**
     * Observers are bound to the view lifecycle, so they stop when the view is destroyed rather
     * than when the fragment is.
     */
    private inline fun <reified T> onViewCreatedObserve(liveData: LiveData<T>, function : (T)->Unit){
        liveData.observe(viewLifecycleOwner) { param ->
            function(param)
        }
    }

    private fun onViewCreatedUploadOpen(fragment: NoteViewEditFragment){
        fragment.uploadNoteOpenEvent()
    }

    private fun onlyDeletePaintData(bundle: Bundle) {
        val pictureAttachment = bundle.getParcelable<Attachment>("key_picture_attachment")
        val paintAttachment = bundle.getParcelable<Attachment>("key_paint_attachment")
        // Without a picture attachment nothing is deleted, not even a paint attachment that was
        // passed in.
        pictureAttachment ?: return
        mViewModel.mRichData?.items?.find {
            pictureAttachment.attachmentId == it.attachment?.attachmentId
        }?.let {
            // The file path is recorded for later deletion before the item is removed from the
            // list.
            mViewModel.mDeletedAttachmentList.add(pictureAttachment.absolutePath(requireContext()))
            mViewModel.mRichData?.items?.remove(it)
        }
        paintAttachment?.let {
            mViewModel.mRichData
                ?.deleteSubAttachment(paintAttachment, 1)
            mViewModel.mDeletedAttachmentList.add(paintAttachment.absolutePath(requireContext()))
        }
        NoteLogger.logger.log(
            Log.DEBUG, "NoteViewEditFragment",
            "onlyDeletePaintData delete size: ${mViewModel.mDeletedAttachmentList.size}"
        )
    }

    private fun onlyInsertPaintAttachment(newAttachment: Attachment?,paintAttachment: Attachment?){
        newAttachment?: return
        val focusInfo = mViewModel.focusInfo
        // Index 2 of Data wraps the new attachment. The focus index is shifted down by one before
        // insertion; for example, focus index 3 inserts at position 2.
        val data = Data(2, null, newAttachment)
        mViewModel.dataController.add(
            mViewModel.mRichData,
            focusInfo.index - 1,
            focusInfo.offset,
            data,
            paintAttachment
        )
    }


}
