package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.util.IntentParamsUtil
import com.oplus.note.logger.NoteLogger
import com.oplus.statistics.OplusTrack
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    var mAdapter: RichAdapter? = null
    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var ocrSucceseTime: Long = 0L

    inner class LocalReceiver : BroadcastReceiver() {

        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                "intent.action_save_paint" -> {
                    val hashCode = IntentParamsUtil.getIntExtra(intent, "hash_code", -1)
                    NoteLogger.logger.log(3, "NoteViewEditFragment", "${mViewModel.hashCode} onReceive, save paint,hashCode=$hashCode")
                    // The broadcast is not addressed to one editor, so only the fragment whose
                    // view model hash matches the sender's "hash_code" handles the paint result;
                    // the -1 default matches no editor.
                    if (mViewModel.hashCode == hashCode) {
                        mViewModel.insertProcessing = false
                        handlePaintResult(intent)
                    }
                }
                "ocr_success" -> {
                    insertHint(intent.getStringExtra("ocr_string"))
                    stopOcrAnimation()
                    val appContext = MyApplication.appContext
                    // Elapsed time since "enter_ocr" stored ocrSucceseTime; if that broadcast
                    // never arrived the start is 0 and the reported time is the whole epoch
                    // millisecond value.
                    val costTime = System.currentTimeMillis() - ocrSucceseTime
                    OplusTrack.onCommon(appContext, "2001032", "event_ocr_success_time", hashMapOf("key_ocr_success_time" to costTime.toString()))
                    // Reset so a later success without a fresh "enter_ocr" cannot reuse this start
                    // time.
                    ocrSucceseTime = 0L
                }
                "enter_ocr" -> {
                    ocrSucceseTime = System.currentTimeMillis()
                    startOcrAnimation()
                }
                "ocr_result" -> {
                    mViewModel.needHideInputWhenOcr.value = false
                    stopOcrAnimation()
                    mJustCloseOcr = true
                    // mJustCloseOcr stays true for 300 ms after an OCR result, then is cleared on
                    // the main thread, so anything checking it in that window sees the OCR screen
                    // as just closed.
                    Handler(Looper.getMainLooper()).postDelayed({ mJustCloseOcr = false }, 300L)
                    mAdapter?.updateFocused(false)
                }
                "ocr_select_str" -> changeHint(intent.getStringExtra("ocr_string"))
                "ocr_clear_str" -> clearHint()
                "ocr_failure" -> {
                    val appContext = MyApplication.appContext
                    OplusTrack.onCommon(appContext, "2001032", "event_ocr_fail_number", null)
                    ocrSucceseTime = 0L
                    stopOcrAnimation()
                }
            }
        }
    }

    /**
     * Holds the fragment weakly so the listener does not keep a destroyed fragment alive; clicks
     * after collection are dropped.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) : SplitScreenListener {

        @JvmField
        val fragmentRef: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance?, trigger: MultiWindowTrigger?) {
            val fragment = fragmentRef.get()
            fragment?.splitScreen(allowance, trigger)
        }
    }

    /**
     * Holds the fragment weakly; once it is collected, sync callbacks return without work.
     */
    class DataSyncCallback(fragment: NoteViewEditFragment?) : OnDataSyncListener {
        @JvmField
        val fragmentRef: WeakReference<NoteViewEditFragment?> = WeakReference(fragment)

        override fun onDataSync(type: Int, guids: Set<String>?) {
            val fragment = fragmentRef.get() ?: return
            val guid = fragment.mViewModel.mGUID.orEmpty()
            // Only syncs that name this note's guid are handled; a note without a guid ignores
            // every sync.
            if (guid.isNotEmpty() && guids != null && guids.contains(guid)) {
                when (type) {
                    0 -> {
                        fragment.refreshAllData()
                    }
                    1 -> {
                        // Type 1 re-resolves the guid and then refreshes the top time, with 0 when
                        // no metadata is loaded.
                        fragment.mViewModel.resolveGuidIfNeeded(fragment.requireActivity(), guid)
                        fragment.mNoteTimeLinearLayout?.updateTopTime(fragment.mViewModel.mRichData?.metadata?.topTime ?: 0L)
                    }
                    2 -> {
                        // In two-pane layout the editor stays open; in single pane the screen is
                        // closed.
                        if (!fragment.twoPane) {
                            fragment.finishInternal()
                        }
                    }
                    3 -> {
                        fragment.mViewModel.resolveGuidIfNeeded(fragment.requireActivity(), guid)
                    }
                    4 -> {
                        fragment.mViewModel.resolveGuidIfNeeded(fragment.requireActivity(), guid)
                        fragment.updateUIAboutEncrypt()
                    }
                }
            }
        }
    }

    open fun changeHint(hintText: String?) {
    }

    open fun clearHint() {
    }

    open fun insertHint(hintText: String?) {
    }

    open fun insertOcrText(ocrResult: String, offset: Int, isHyperlink: Boolean) {
    }

    open fun putDataForRecycle() {
    }

    open fun removeHintText() {
    }

    open fun setBtnOcrState(btnOcrState: Boolean) {
    }

    open fun showRichToolbarTips(isShow: Boolean) {
    }

    open fun updateQuickBackground(skinId: String) {
    }

    /**
     * Holds the fragment weakly so the observer does not keep it alive after it is gone.
     */
    class TalkbackObserver(handler: Handler?, fragment: NoteViewEditFragment) : ContentObserver(handler) {

        private val weakFragment: WeakReference<NoteViewEditFragment> = WeakReference(fragment)

        private val currentFragment: NoteViewEditFragment?
            get() = weakFragment.get()

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // runCatching keeps a failure while launching from escaping onChange.
            runCatching {
                currentFragment?.lifecycleScope?.launch(Dispatchers.IO) {
                    // Waits 500 ms off the main thread, then refreshes the body on Main; the
                    // fragment is looked up again there because it may be gone by then.
                    delay(500)
                    launch(Dispatchers.Main) {
                        currentFragment?.talkbackRefreshBody(this@TalkbackObserver)
                    }
                }
            }
        }
    }
}
