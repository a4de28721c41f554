/*
 * Shows an image passed in by another screen, runs text recognition on it, and lets the user pick
 * recognized text to insert into the quick note editor. onCreate wires the text view listeners,
 * then screenShot reads the bitmap, copies it on an IO thread and hands it to ocrBitamp on the
 * main thread, which starts recognition and feeds the result into the text view. Progress,
 * selection, failure and teardown are reported to listeners in the same process through local
 * broadcasts. Stopping, a configuration change, a close broadcast or either button ends the
 * screen. Only the back path may relaunch the editor, via beforeActivityFinish.
 */
package com.nearme.note.ocr

import com.oplus.note.logger.NoteLoggers
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.BaseActivity
import com.nearme.note.util.PreferencesUtils
import com.ixlalor.note.R
import com.oplus.note.databinding.ScannerBaseBinding
import com.oplus.note.osdk.proxy.OplusWindowManagerProxy
import com.oplus.statistics.OplusTrack
import com.oplus.supertext.adapter.SuperTextEventListener
import com.oplus.supertext.adapter.SuperTextTouchEventCallback
import com.oplus.supertext.core.data.OcrResultWrapper
import com.oplus.supertext.ostatic.SuperTextStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OcrConverterActivity : BaseActivity() {

    /**
     * The constants serve as both local broadcast actions and intent extra keys shared with the
     * other screens.
     */
    companion object {
        const val TAG = "OcrConverterActivity"
        const val OCR_START = "enter_ocr"
        const val OCR_RESULT = "ocr_result"
        const val OCR_SUCCESS = "ocr_success"
        const val OCR_FAILURE = "ocr_failure"
        const val OCR_STRING = "ocr_string"
        const val OCR_SELECT_STRING = "ocr_select_str"
        const val OCR_CLEAR_STRING = "ocr_clear_str"
        const val OCR_NEED_CLOSE = "ocr_need_close"
        const val FROM_OCR = "from_ocr"
        const val OCR_BITMAP = "ocr_bitmap"
        const val EXTRA_MODE_MULTIWINDOW = "multi_window"
        const val OCR_IN_VERTICAL_SPLIT_SCREEN = "ocr_in_vertical_split_screen"

        /** The insert button's click: the text goes to the quick note editor, and the insert is counted. */
        fun sendResultOnClick(activity: OcrConverterActivity, v: View?) {
            activity.sendResultToNote()
            OplusTrack.onCommon(activity, "2001032", "event_quick_note_ocr_insert_text", null)
        }
    }

    /**
     * Set in onCreate; every access goes through a safe call, so a late callback after teardown
     * does nothing.
     */
    private var binding: ScannerBaseBinding? = null
    /**
     * Created once in onCreate; its only use is as a non-null gate before recognition starts.
     */
    private var mSuperTextStatic: SuperTextStatic? = null
    /**
     * Set only by LocalReceiver; once true, beforeActivityFinish no longer relaunches the editor.
     */
    private var isFinishFromActionOCRNeedClose = false
    /**
     * Holds the full recognized text, used as the fallback when nothing is selected at insert
     * time.
     */
    private var ocrAllText: String? = null
    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls pair up around the
     * receiver's lifetime.
     */
    private var quickNoteReceiver: LocalReceiver? = null

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = DataBindingUtil.setContentView(this, R.layout.ocr_converter_activity)
        mSuperTextStatic = SuperTextStatic(applicationContext)
        binding?.superTextView?.setSuperTextEventListener(object : SuperTextEventListener {
            override fun onDataCompletedCallback(allText: String?) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "ocr result" + allText?.length)
                // A result that arrives after finishing has begun, for example after onStop, is
                // dropped so no buttons or broadcasts follow it.
                if (isFinishing) return
                binding?.scannerLine?.keepDrawing(false)
                // An empty result shows a toast and closes the screen; a non-empty one reveals
                // both buttons and broadcasts the full text.
                if (!allText.isNullOrEmpty()) {
                    binding?.addButton?.visibility = View.VISIBLE
                    binding?.button?.visibility = View.VISIBLE
                    val intent = Intent(OCR_SUCCESS)
                    ocrAllText = allText
                    intent.putExtra(OCR_STRING, allText)
                    LocalBroadcastManager.getInstance(this@OcrConverterActivity).sendBroadcast(intent)
                } else {
                    Toast.makeText(this@OcrConverterActivity, getString(R.string.ocr_no_result), Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            // A non-empty selection is broadcast with its text; clearing it to null or empty sends
            // the clear action instead.
            override fun onSelectTextChangedCallback(newText: String?) {
                if (!newText.isNullOrEmpty()) {
                    val intent = Intent(OCR_SELECT_STRING)
                    intent.putExtra(OCR_STRING, newText)
                    LocalBroadcastManager.getInstance(this@OcrConverterActivity).sendBroadcast(intent)
                } else {
                    val intent = Intent(OCR_CLEAR_STRING)
                    LocalBroadcastManager.getInstance(this@OcrConverterActivity).sendBroadcast(intent)
                }
            }
        })
        binding?.superTextView?.setSuperTextTouchEventCallback(object : SuperTextTouchEventCallback {
            override fun onTouchedOutOfTextWrapper() {
            }

            override fun onTouchedOutSideOfSelectedTextWrapper() {
            }
        })
        binding?.superTextView?.setLimitTextToolShow(true)
        screenShot()
        initClickEvent()
        registerReceiver()
        ViewCompat.getWindowInsetsController(window.decorView)
            ?.isAppearanceLightNavigationBars = true
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // The back gesture goes through backPressed, so the editor relaunch check runs before
        // finishing.
        this.setBackInvokedCallback({
            this.backPressed()
        })
    }

    internal fun backPressed() {
        beforeActivityFinish()
        finish()
    }

    /**
     * Runs the same relaunch check once the back animation ends, but leaves the finish itself to
     * the superclass.
     */
    override fun afterBackAnimFinish() {
        super.afterBackAnimFinish()
        beforeActivityFinish()
    }

    @SuppressLint("ServiceCast")
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun screenShot() {
        // The scan area is the full display with all four offsets at zero.
        binding?.scannerLine?.setScanArea(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, 0, 0, 0, 0)
        // Missing extras become an empty bundle, so a launch without a bitmap simply never starts
        // recognition.
        val bundle = intent.extras ?: Bundle()
        // The bitmap arrives wrapped in a binder; any other binder type under this key yields null
        // through the safe cast.
        val bitMap = (bundle.getBinder(OCR_BITMAP) as? BitmapBinder)?.getBitMap()
        if (bitMap != null) {
            // The scale type is applied before the image because the result callback later reads
            // this view's image matrix.
            binding?.scannerButton?.scaleType = getScaleType(bundle)
            binding?.scannerButton?.setImageBitmap(bitMap)
            binding?.scannerLine?.keepDrawing(true)
            CoroutineScope(Dispatchers.IO).launch {
                // A mutable ARGB_8888 copy is made off the main thread, and recognition is then
                // started on the main thread.
                val bt = bitMap.copy(Bitmap.Config.ARGB_8888, true)
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "start ocr")
                withContext(Dispatchers.Main) {
                    ocrBitamp(bt)
                }
            }
        }
    }

    /**
     * The flag defaults to false, so MATRIX is used unless the caller marks a vertical split
     * screen, which gets FIT_CENTER.
     */
    private fun getScaleType(bundle: Bundle): ImageView.ScaleType {
        return if (bundle.getBoolean(OCR_IN_VERTICAL_SPLIT_SCREEN, false)) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "getScaleType with ScaleType.FIT_CENTER is isVerticalStandardTwoSplitScreen")
            ImageView.ScaleType.FIT_CENTER
        } else {
            ImageView.ScaleType.MATRIX
        }
    }

    /**
     * Configures the text view, announces the start, then runs static recognition. Errors stop the
     * scanner line, show a toast and broadcast the failure action. Results are passed to the text
     * view together with the image view's matrix.
     */
    internal fun ocrBitamp(bitmap: Bitmap) {
        binding?.superTextView?.let { view ->
            view.setTextToolVisible(false)
            view.setDebugMode(false)
            view.setEnableHighlight(true)
            // The guide is shown only on the first run, because the stored state is cleared right
            // after enabling it.
            if (PreferencesUtils.isFirstClip(this)) {
                view.setEnableGuide(true)
                PreferencesUtils.setClipState(this, false)
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(OCR_START))
        if (mSuperTextStatic != null) {
            SuperTextStatic.recognize(bitmap, object : SuperTextStatic.OcrCallback {
                override fun onErrorCallback(errorCode: Int) {
                    binding?.scannerLine?.keepDrawing(false)
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "ocr failure: $errorCode")
                    Toast.makeText(this@OcrConverterActivity, getString(R.string.ocr_failure), Toast.LENGTH_SHORT).show()
                    LocalBroadcastManager.getInstance(this@OcrConverterActivity).sendBroadcast(Intent(OCR_FAILURE))
                }

                override fun onResultCallback(proxy: OcrResultWrapper) {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "ocr finish!")
                    binding?.scannerButton?.let { imageView ->
                        if (binding?.superTextView != null) {
                            // The text view receives the image view's current matrix so the
                            // recognition result relates to the bitmap as it is displayed.
                            val imageMatrix = imageView.imageMatrix
                            binding?.superTextView?.initData(proxy, imageMatrix)
                            binding?.scannerLine?.keepDrawing(false)
                        }
                    }
                }
            })
        }
    }

    /**
     * Any configuration change closes the screen instead of laying the recognized text out again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        finish()
    }

    override fun onDestroy() {
        if (quickNoteReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(quickNoteReceiver!!)
        }
        // Sent on every destroy, whatever the outcome, so listeners learn that the recognition
        // screen is gone.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(OCR_RESULT))
        super.onDestroy()
    }

    /**
     * Leaving the foreground ends the screen; recognition does not survive being stopped.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }

    /**
     * The editor is relaunched only when all four checks pass. For example, backing out in full
     * screen with no close broadcast and neither quick note window visible starts the editor with
     * no transition animation.
     */
    private fun beforeActivityFinish() {
        // A fresh proxy is created per call and shared by both visibility checks.
        val wm = OplusWindowManagerProxy()
        if (!isInMultiWindowMode && !isFinishFromActionOCRNeedClose && !isQuickNoteRichEditVisible(wm) && !isQuickNoteListActivityVisible(
                wm
            )
        ) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "beforeActivityFinish startActivity QuickNoteViewRichEditActivity")
            overridePendingTransition(0, 0)
            val intent = Intent()
            intent.component = ComponentName("com.ixlalor.note", "com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity")
            val bundle = Bundle()
            bundle.putInt("android.activity.windowingMode", 100)
            startActivity(intent, bundle)
        }
    }

    private fun initClickEvent() {
        // The close button finishes without sending any text; only the add button delivers a
        // result.
        binding?.button?.setOnClickListener(View.OnClickListener { finish() })
        binding?.addButton?.setOnClickListener(View.OnClickListener { sendResultOnClick(this, it) })
    }

    /**
     * Prefers the current selection and falls back to the full text. For example, with an empty
     * selection and full text "abc", the editor receives "abc". The windowing mode option is added
     * only outside multi-window mode, and the screen finishes right after the launch without
     * running the relaunch check.
     */
    private fun sendResultToNote() {
        val intent = Intent()
        intent.component = ComponentName("com.ixlalor.note", "com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity")
        val bundle = Bundle()
        if (!isInMultiWindowMode) {
            bundle.putInt("android.activity.windowingMode", 100)
        }
        intent.flags = 335544320
        intent.putExtra(FROM_OCR, true)
        var selectedText = binding?.superTextView?.selectedText
        if (selectedText == null || selectedText.isEmpty()) {
            selectedText = ocrAllText
        }
        intent.putExtra(OCR_STRING, selectedText)
        startActivity(intent, bundle)
        finish()
    }

    /**
     * The receiver listens only for the close action.
     */
    private fun registerReceiver() {
        quickNoteReceiver = LocalReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(OCR_NEED_CLOSE)
        if (quickNoteReceiver != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(quickNoteReceiver!!, intentFilter)
        }
    }

    /**
     * Looks for the editor window of this package with windowing mode 1. Remote or permission
     * errors are logged and count as not visible, which lets the caller relaunch the editor.
     */
    private fun isQuickNoteRichEditVisible(wm: OplusWindowManagerProxy): Boolean {
        try {
            val packageName = packageName
            for (windowInfo in wm.allVisibleWindowInfo()) {
                if (windowInfo.packageName == packageName && windowInfo.windowingMode == 1 && windowInfo.componentName?.className == "com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity") {
                    return true
                }
            }
        } catch (e: RemoteException) {
            NoteLoggers.defaultLogger.error(TAG, "isQuickNoteViewRichEditVisible remote error: " + e.message)
        } catch (e: SecurityException) {
            NoteLoggers.defaultLogger.error(TAG, "isQuickNoteViewRichEditVisible permission error: " + e.message)
        }

        return false
    }

    /**
     * Unlike the editor check, any windowing mode matches here, and any thrown error is logged and
     * yields false.
     */
    private fun isQuickNoteListActivityVisible(wm: OplusWindowManagerProxy): Boolean {
        return runCatching {
            val packageName = packageName
            wm.allVisibleWindowInfo().any {
                it.packageName == packageName && it.componentName?.className == "com.nearme.note.activity.richedit.QuickNoteListActivity"
            }
        }.onFailure { e: Throwable ->
            NoteLoggers.defaultLogger.errorWithThrowable(TAG, "isQuickNoteListActivityVisible", e)
        }
            .getOrDefault(false)
    }

    /**
     * Declared inner so it can set the close flag and finish the enclosing activity.
     */
    inner class LocalReceiver : BroadcastReceiver() {

        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val action = intent.action
            if (OCR_NEED_CLOSE == action) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "onReceive action = OCR_NEED_CLOSE")
                // The flag is set before finishing so that any later beforeActivityFinish call
                // skips the editor relaunch.
                isFinishFromActionOCRNeedClose = true
                finish()
            }
        }
    }
}
