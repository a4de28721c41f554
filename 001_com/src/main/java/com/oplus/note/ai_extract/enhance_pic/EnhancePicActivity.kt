package com.oplus.note.ai_extract.enhance_pic

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.appcompat.app.AppCompatActivity
import com.oplus.note.NoteFileProvider
import androidx.lifecycle.lifecycleScope
import com.nearme.note.SwitchFunction
import com.nearme.note.util.BitmapUtil
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce
import com.nearme.note.activity.richedit.DispatchFunction0Ext
import com.nearme.note.activity.richedit.LazyDispatchFunction0
import com.nearme.note.activity.richedit.RichEditMultiSupplier
import com.nearme.note.activity.richedit.h5Share.ActionDispatcher
import com.nearme.note.external.result.impl.ResultDispatchAction
import com.oplus.aiunit.handwritten.client.AIHandwrittenClient
import com.oplus.aiunit.handwritten.request.DocImageEnhanceRequest
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.manager.AIEnhancePicCoreViewManager
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.ai_extract.view.AIEnhancePicCOEView
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import com.oplus.note.logger.NoteLoggers
import com.oplus.rensalia.eraser.client.ImageQualityEnhancementClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * AI enhance screen: shows the picture the editor or a paint note hands over (binder
 * "ultra_bitmap_paint", file "bitmap_path", position "ultra_offset_x"/"ultra_offset_y") at its
 * place, runs the enhance effect over it (AIEnhancePicCoreViewManager) and has it enhanced: by the
 * AI handwriting service (EnhanceHandwritingCallback) when the editor turned image enhancement on,
 * else on the device (ImageQualityEnhancementClient). The result goes to
 * AIExtractManager.resultCallback; then the effect ends, the picture floats down and the screen
 * closes.
 */
class EnhancePicActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "EnhancePicActivity"

        /** Flags of a default enhancement request. */
        const val DEFAULT_FLAG = 0

        /** State of the enhance screen that the AIGC callback wrappers read (0: idle). */
        @JvmField
        var enhanceState = 0

        /**
         * Writes [bitmap] to the shared cache as [name] and sends it to be enhanced: by the
         * handwriting service when the editor turned image enhancement on, else by the on-device
         * quality enhancement.
         */
        @JvmStatic
        fun checkRensaLiaAndEnhance(bitmap: Bitmap, name: String, activity: EnhancePicActivity) {
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val dir = File(activity.cacheDir, "images").apply { mkdirs() }
                val file = File(dir, "$name.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                if (AIExtractManager.imgEnhanceEnabled) {
                    checkRensaLiaHandwriting(activity, file.path)
                } else {
                    checkRensaLiaBase(activity, file.path)
                }
            }
        }

        /** Counts one more finished step in [counter]; true once [target] steps are done. */
        @JvmStatic
        fun checkCounter(counter: Ref.IntRef, target: Int, activity: EnhancePicActivity): Boolean {
            counter.element++
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "steps done: ${counter.element}/$target of $activity")
            return counter.element >= target
        }

        /** Reads the picture at [uri], or null when it can't be read. */
        @JvmStatic
        fun loadBitmapFromUriSafely(activity: EnhancePicActivity, uri: Uri): Bitmap? = runCatching {
            activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }.onFailure { NoteLoggers.untitledLogger.errorWithThrowable(TAG, "loadBitmapFromUriSafely: $uri", it) }
            .getOrNull()
    }

    @get:JvmName("imageView")
    val imageView: ImageView by lazy(RichEditMultiSupplier(this, 11) as () -> ImageView)
    fun getImageView(): ImageView = imageView
    private val handwrittenClient by lazy(DispatchFunction0Ext(this, 13) as () -> AIHandwrittenClient)
    private val qualityClient by lazy(LazyDispatchFunction0(this, 9) as () -> ImageQualityEnhancementClient)

    @JvmField var effectiveAnimationView: EffectiveAnimationView? = null
    @JvmField var loadingAnimationView: EffectiveAnimationView? = null
    /** The waiting prompt (the loading animation), hidden when the result shows. */
    var promptLayout: View? = null
    @JvmField var enhancePicManager: AIEnhancePicCoreViewManager? = null
    var dismissAnimation: COUISpringAnimation? = null
    var job: Job? = null
    var requestId: String? = null
    var startTimeMillis = 0L
    var returnTimeMillis = 0L
    var lastTimeMillis = 0L
    var createTimeMillis = 0L
    var animationEnabled = false
    var displayWidth = 0
    var displayHeight = 0
    var bitmapWidth = 0
    var bitmapHeight = 0
    var initialLeft = 0
    var initialTop = 0
    var scale = 1f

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
        bitmapWidth = bitmap.width
        bitmapHeight = bitmap.height
        initialLeft = extras?.getInt("ultra_offset_x") ?: 0
        initialTop = extras?.getInt("ultra_offset_y") ?: 0
        displayWidth = resources.displayMetrics.widthPixels
        displayHeight = resources.displayMetrics.heightPixels
        imageView.setImageBitmap(bitmap)
        imageView.layoutParams = FrameLayout.LayoutParams(bitmapWidth, bitmapHeight).also {
            setLayoutMargins(it, initialLeft, initialTop)
        }
        effectiveAnimationView = findViewById(R.id.effective_view)
        loadingAnimationView = effectiveAnimationView
        promptLayout = effectiveAnimationView
        findViewById<ImageView>(R.id.cancel_enhance)?.setOnClickListener { cancel() }
        val container = findViewById<FrameLayout>(R.id.enhance_container)
        enhancePicManager = AIEnhancePicCoreViewManager().also { manager ->
            manager.container = container
            manager.bounds = RectF(initialLeft.toFloat(), initialTop.toFloat(),
                (initialLeft + bitmapWidth).toFloat(), (initialTop + bitmapHeight).toFloat())
            manager.coeView = AIEnhancePicCOEView(this, 0).also { view ->
                view.renderer?.listener = manager.rendererListener
                container.addView(view, 1, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }
        }
        ResultDispatchAction(this, 9).invoke()
        val name = File(path ?: "enhance").nameWithoutExtension + "_enhance_" + UUID.randomUUID()
        val enhance = ActionDispatcher(bitmap, 2, name, this)
        // The effect starts from the picture; once it runs, the picture is checked at its place
        // in the note and sent to be enhanced.
        enhancePicManager?.showWithThumbnail(bitmap) {
            imageView.post(EnhancePicOffsetRunnable(this, initialTop, bitmapWidth, bitmapHeight, initialLeft, enhance))
        }
    }

    /** Places a view of this screen's frame at ([x], [y]). */
    fun setLayoutMargins(params: FrameLayout.LayoutParams, x: Int, y: Int) {
        params.gravity = Gravity.TOP or Gravity.START
        params.leftMargin = x
        params.topMargin = y
    }

    /** [bitmap] fitted into the display, keeping its aspect ratio. */
    fun scaleToDisplaySize(bitmap: Bitmap): Bitmap {
        // Before the display size is known (0), the picture stays as it is.
        if (displayWidth <= 0 || displayHeight <= 0) return bitmap
        return BitmapUtil.scaleDownToFit(bitmap, displayWidth, displayHeight)
    }

    /** Path of a file [uri] of this app's provider, or null when it names none. */
    fun getFilePathFromUri(uri: Uri): String? = when (uri.scheme) {
        ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> uri.lastPathSegment?.let { File(File(cacheDir, "images"), File(it).name).path }
        else -> null
    }

    /** Enhances the picture at [path] on the device; runs on the caller's (IO) thread. */
    fun doImageEnhance(path: String) {
        val source = BitmapFactory.decodeFile(path) ?: throw IllegalStateException("unreadable picture $path")
        val result = qualityClient.process(source, File(path).nameWithoutExtension, -1.0, -1.0)
        val enhanced = result?.bitmap ?: throw IllegalStateException("enhance failed: ${result?.code} ${result?.msg}")
        val scaled = scaleToDisplaySize(enhanced)
        lifecycleScope.launch(Dispatchers.Main) { showEnhancedResult(enhanced, scaled) }
    }

    /** Asks the handwriting service to enhance the picture at [path]; its callback goes on. */
    fun doEnhanceByHandwriting(path: String) {
        val file = File(path)
        val id = UUID.randomUUID().toString()
        val inputUri = NoteFileProvider.getFileUri(this, file.path)
        val outputUri = NoteFileProvider.getFileUri(this, File(file.parent, "${file.nameWithoutExtension}_out.jpg").path)
        grantUriPermission("com.oplus.aiunit", inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        grantUriPermission("com.oplus.aiunit", outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val request = DocImageEnhanceRequest().apply {
            requestId = id
            uri = inputUri.toString()
            backUri = outputUri.toString()
            format = "png"
        }
        requestId = id
        startTimeMillis = System.currentTimeMillis()
        handwrittenClient.createDocImageEnhance(request, EnhanceHandwritingCallback(this, outputUri, inputUri, id, this))
    }

    /** Lets the picture sink back and fade, then closes the screen. */
    fun startFloatDownAnimation() {
        val holder = FloatValueHolder(0f)
        val spring = COUISpringAnimation(holder)
        spring.setSpring(COUISpringForce().apply {
            setStiffness(246.74f)
            setDampingRatio(1.1f)
        })
        spring.addUpdateListener(FadeOutUpdateListener(Ref.FloatRef(), holder, this, scale - 1f, 0, imageView.height / 10))
        spring.addEndListener(FloatDownEndListener(FloatDownCallback(this)))
        spring.setStartValue(0f)
        spring.animateToFinalPosition(1f)
        dismissAnimation = spring
        spring.start()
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

    override fun onDestroy() {
        dismissAnimation?.cancel()
        enhancePicManager?.releaseView()
        super.onDestroy()
    }
}
