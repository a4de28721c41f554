package com.oplus.note.ai_extract.enhance_pic

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.oplus.note.NoteFileProvider
import androidx.lifecycle.lifecycleScope
import com.nearme.note.SwitchFunction
import com.nearme.note.activity.richedit.DispatchFunction0Ext
import com.nearme.note.activity.richedit.RichEditMultiSupplier
import com.nearme.note.activity.richedit.h5Share.ActionDispatcher
import com.nearme.note.external.action.impl.ActionDispatchFunction
import com.nearme.note.external.result.impl.ResultDispatchAction
import com.oplus.aiunit.handwritten.callback.DocImageEnhanceCallback
import com.oplus.aiunit.handwritten.client.AIHandwrittenClient
import com.oplus.aiunit.handwritten.data.DocImageEnhanceRspData
import com.oplus.aiunit.handwritten.data.ProcessRspData
import com.oplus.aiunit.handwritten.request.DocImageEnhanceRequest
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.manager.AIEnhancePicCoreViewManager
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import com.oplus.note.baseres.R as BaseR
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

/**
 * AI enhance screen: shows the picture the editor or a paint note hands over (binder
 * "ultra_bitmap_paint", file "bitmap_path", position "ultra_offset_x"/"ultra_offset_y") with a
 * loading animation and asks the AI handwriting service to enhance it. The callers read only the
 * result code (request code 2).
 */
class EnhancePicActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "EnhancePicActivity"

        /** Flags of a default enhancement request. */
        const val DEFAULT_FLAG = 0

        /** Writes [bitmap] to the shared cache as [name] and sends it to be enhanced. */
        @JvmStatic
        fun checkRensaLiaAndEnhance(bitmap: Bitmap, name: String, activity: EnhancePicActivity) {
            activity.job = activity.lifecycleScope.launch(Dispatchers.IO) {
                val dir = File(activity.cacheDir, "images").apply { mkdirs() }
                val file = File(dir, "$name.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                activity.startTimeMillis = System.currentTimeMillis()
                activity.doImageEnhance(file.path)
            }
        }
    }

    val imageView by lazy(RichEditMultiSupplier(this, 11) as () -> ImageView?)
    private val handwrittenClient by lazy(DispatchFunction0Ext(this, 13) as () -> AIHandwrittenClient)

    @JvmField var effectiveAnimationView: EffectiveAnimationView? = null
    var enhancePicManager: AIEnhancePicCoreViewManager? = null
    var job: Job? = null
    var requestId: String? = null
    var startTimeMillis = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enhance_pic)
        val extras = intent.extras
        val path = extras?.getString("bitmap_path")
        val bitmap = (extras?.getBinder("ultra_bitmap_paint") as? BitmapBinder2)?.bitmap
            ?: path?.let { BitmapFactory.decodeFile(it) }
        if (bitmap == null) {
            NoteLoggers.untitledLogger.error(TAG, "no picture to enhance")
            SwitchFunction(this, 12).invoke()
            return
        }
        imageView?.apply {
            setImageBitmap(bitmap)
            translationX = (extras?.getInt("ultra_offset_x") ?: 0).toFloat()
            translationY = (extras?.getInt("ultra_offset_y") ?: 0).toFloat()
        }
        effectiveAnimationView = findViewById(R.id.effective_view)
        findViewById<ImageView>(R.id.cancel_enhance)?.setOnClickListener { cancel() }
        ResultDispatchAction(this, 9).invoke()
        val name = File(path ?: "enhance").nameWithoutExtension + "_enhance_" + UUID.randomUUID()
        ActionDispatcher(bitmap, 2, name, this).invoke(null)
    }

    /** Asks the handwriting service to enhance the picture at [path]; its answer ends the screen. */
    fun doImageEnhance(path: String) {
        val file = File(path)
        val id = UUID.randomUUID().toString()
        val request = DocImageEnhanceRequest().apply {
            requestId = id
            uri = NoteFileProvider.getFileUri(this@EnhancePicActivity, file.path).toString()
            backUri = NoteFileProvider.getFileUri(this@EnhancePicActivity, File(file.parent, "${file.nameWithoutExtension}_out.jpg").path).toString()
            format = "png"
        }
        requestId = id
        handwrittenClient.createDocImageEnhance(request, object : DocImageEnhanceCallback {
            override fun onProcess(data: ProcessRspData?) = Unit
            override fun onResult(data: DocImageEnhanceRspData?) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "enhance result: ${data?.backUri} " +
                    "after ${System.currentTimeMillis() - startTimeMillis} ms")
                lifecycleScope.launch(Dispatchers.Main) { showResult(data?.backUri) }
            }

            override fun onError(errorCode: Int, errorMsg: String?, expends: String?) {
                NoteLoggers.untitledLogger.error(TAG, "enhance failed: $errorCode $errorMsg")
                lifecycleScope.launch(Dispatchers.Main) { showResult(null) }
            }
        })
    }

    private fun showResult(backUri: String?) {
        requestId = null
        if (isFinishing || isDestroyed) return
        effectiveAnimationView?.cancelAnimation()
        val enhanced = backUri?.takeIf { it.isNotEmpty() }?.let { uri ->
            runCatching { contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        }
        if (enhanced != null) {
            imageView?.setImageBitmap(enhanced)
            setResult(RESULT_OK)
        } else {
            Toast.makeText(this, resources.getString(BaseR.string.ai_server_error), Toast.LENGTH_SHORT).show()
            setResult(RESULT_CANCELED)
        }
        ActionDispatchFunction(this, 8).invoke()
    }

    /** Lets the picture sink back to its place in the note, then closes the screen. */
    fun startFloatDownAnimation() {
        val view = imageView
        if (view == null) {
            SwitchFunction(this, 12).invoke()
            return
        }
        view.animate().translationYBy(view.height / 10f).alpha(0f).setDuration(300)
            .withEndAction { SwitchFunction(this, 12).invoke() }.start()
    }

    private fun cancel() {
        job?.cancel()
        requestId?.let { handwrittenClient.cancelTask(it) }
        requestId = null
        setResult(RESULT_CANCELED)
        SwitchFunction(this, 12).invoke()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = cancel()
}
