package com.oplus.note.ai_extract.cutout

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.oplus.note.NoteFileProvider
import androidx.lifecycle.lifecycleScope
import com.nearme.note.SwitchFunction
import com.nearme.note.activity.richedit.RichEditLookupFunction
import com.nearme.note.activity.richedit.aigcsummary.LambdaDispatcher
import com.nearme.note.activity.richedit.coverpaint.CoverPaintActionInvoker
import com.nearme.note.activity.richedit.search.ToolbarClickListener
import com.nearme.note.paint.PaintDismissListener2
import com.oplus.aiunit.handwritten.callback.DocImageMattingCallback
import com.oplus.aiunit.handwritten.client.AIHandwrittenClient
import com.oplus.aiunit.handwritten.data.DocImageMattingRspData
import com.oplus.aiunit.handwritten.data.ProcessRspData
import com.oplus.aiunit.handwritten.request.DocImageMattingRequest
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import com.oplus.note.baseres.R as BaseR
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

/**
 * AI cutout screen: shows the picture the editor or a paint note hands over (binder "cutout_bitmap",
 * file "bitmap_path", position "cutout_offset_x"/"cutout_offset_y") and asks the AI handwriting
 * service to cut its subjects out. The result goes back as the activity result of request code
 * [REQUEST_CODE]; the callers read only its code.
 */
class CutoutActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "CutoutActivity"

        /** The request code the editor and the paint note start this screen with (start type 3). */
        const val REQUEST_CODE = 3

        /** Distance in pixels between the picture and the cutout menu under it. */
        const val menuOffset = 24

        /** Shows the cutout menu once the picture has been laid out. */
        @JvmStatic
        fun cutoutLambda(activity: CutoutActivity) {
            activity.showMenu()
        }
    }

    private val cutoutImage by lazy(SwitchFunction(this, 11) as () -> ImageView?)
    private val handwrittenClient by lazy(LambdaDispatcher(this, 7) as () -> AIHandwrittenClient)

    @JvmField var menuPopup: PopupWindow? = null
    @JvmField var popupMenu: PopupWindow? = null
    @JvmField val selectedIndices: MutableSet<Int> = LinkedHashSet()
    var matteJob: Job? = null
    private var requestId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cutout)
        val extras = intent.extras
        val bitmap = (extras?.getBinder("cutout_bitmap") as? BitmapBinder2)?.bitmap
            ?: extras?.getString("bitmap_path")?.let { BitmapFactory.decodeFile(it) }
        if (bitmap == null) {
            NoteLoggers.untitledLogger.error(TAG, "no picture to cut out")
            exitCutout()
            return
        }
        cutoutImage?.apply {
            setImageBitmap(bitmap)
            translationX = (extras?.getInt("cutout_offset_x") ?: 0).toFloat()
            translationY = (extras?.getInt("cutout_offset_y") ?: 0).toFloat()
        }
        findViewById<ImageView>(R.id.close)?.setOnClickListener(ToolbarClickListener(this, 5))
        findViewById<ImageView>(R.id.cancel_cutout)?.setOnClickListener { CoverPaintActionInvoker(this, 6).invoke() }
        startMatting(bitmap, extras?.getString("bitmap_path"))
    }

    /** Writes the picture to the shared cache and asks the handwriting service to cut it out. */
    private fun startMatting(bitmap: Bitmap, path: String?) {
        matteJob = lifecycleScope.launch(Dispatchers.IO) {
            val dir = File(cacheDir, "images").apply { mkdirs() }
            val id = UUID.randomUUID().toString()
            val file = File(dir, "cutout_cache_input_$id.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val input = NoteFileProvider.getFileUri(this@CutoutActivity, file.path)
            val name = File(path ?: file.path).nameWithoutExtension
            val outputs = (0 until 10).mapTo(ArrayList()) {
                NoteFileProvider.getFileUri(this@CutoutActivity, File(dir, "${name}_matting_${id}_$it.jpg").path).toString()
            }
            val request = DocImageMattingRequest().apply {
                requestId = id
                uri = input.toString()
                backUris = outputs
                timeout = 30000
            }
            requestId = id
            handwrittenClient.createDocImageMatting(request, object : DocImageMattingCallback {
                override fun onProcess(data: ProcessRspData?) = Unit
                override fun onResult(data: DocImageMattingRspData?) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "matting result: $data")
                    lifecycleScope.launch(Dispatchers.Main) { handleResult(RESULT_OK) }
                }

                override fun onError(errorCode: Int, errorMsg: String?, detail: String?) {
                    NoteLoggers.untitledLogger.error(TAG, "matting failed: $errorCode $errorMsg")
                    lifecycleScope.launch(Dispatchers.Main) { handleResult(RESULT_CANCELED) }
                }
            })
        }
    }

    private fun handleResult(resultCode: Int) {
        requestId = null
        if (isFinishing || isDestroyed) return
        if (resultCode == RESULT_OK) {
            RichEditLookupFunction(this, 8).invoke()
        } else {
            Toast.makeText(this, resources.getString(BaseR.string.ai_server_error), Toast.LENGTH_SHORT).show()
            exitCutout()
        }
    }

    /** Opens the menu of cutout actions under the picture, unless it shows already. */
    fun showMenu() {
        if (menuPopup?.isShowing == true || isFinishing) return
        val anchor = cutoutImage ?: return
        val content = LayoutInflater.from(this).inflate(R.layout.floating_popup_menu_cutout_main, null)
        menuPopup = PopupWindow(content, anchor.width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setOnDismissListener(PaintDismissListener2(this@CutoutActivity, 1))
            showAsDropDown(anchor, 0, menuOffset, Gravity.CENTER_HORIZONTAL)
        }
        popupMenu = menuPopup
    }

    /** Ends a drag of a cut-out subject: this screen starts none, so there is nothing to reset. */
    fun resetDragState() = Unit

    fun resetCutoutState() {
        selectedIndices.clear()
        menuPopup?.dismiss()
        menuPopup = null
    }

    /** Stops a running request and closes the screen as cancelled. */
    fun exitCutout() {
        matteJob?.cancel()
        requestId?.let { handwrittenClient.cancelTask(it) }
        requestId = null
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun resetCutout() = resetCutoutState()

    fun finishCutout() = exitCutout()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        CoverPaintActionInvoker(this, 6).invoke()
    }
}
