package com.oplus.note.ai_extract.cutout

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import com.oplus.note.NoteFileProvider
import androidx.lifecycle.lifecycleScope
import com.nearme.note.SwitchFunction
import com.nearme.note.activity.richedit.RichEditLookupFunction
import com.nearme.note.activity.richedit.aigcsummary.LambdaDispatcher
import com.nearme.note.activity.richedit.coverpaint.CoverPaintActionInvoker
import com.nearme.note.activity.richedit.search.ToolbarClickListener
import com.nearme.note.paint.PaintDismissListener2
import com.oplus.aiunit.handwritten.client.AIHandwrittenClient
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * AI cutout screen: shows the picture the editor or a paint note hands over (binder "cutout_bitmap",
 * file "bitmap_path", position "cutout_offset_x"/"cutout_offset_y") and asks the AI handwriting
 * service to cut its subjects out ([dealBitmapHandwriting]). The result goes back as the activity
 * result of request code [REQUEST_CODE]; the callers read only its code.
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

        /** Hides the loading shown while the handwriting service works. */
        @JvmStatic
        fun hideHandwritingLoading(activity: CutoutActivity) {
            activity.handwritingView?.visibility = View.GONE
            activity.handwritingAnimationView?.cancelAnimation()
        }
    }

    private val cutoutImage by lazy(SwitchFunction(this, 11) as () -> ImageView?)
    val handwrittenClientHandwriting = lazy(LambdaDispatcher(this, 7) as () -> AIHandwrittenClient)

    /** The AI unit that the handwriting requests go to, as the trace names it. */
    val mRobotInfoHandwriting: String get() = handwrittenClientHandwriting.value.getPluginDetectName()

    @JvmField var menuPopup: PopupWindow? = null
    @JvmField var popupMenu: PopupWindow? = null
    @JvmField val selectedIndices: MutableSet<Int> = LinkedHashSet()
    var matteJob: Job? = null
    var handwritingView: View? = null
    var handwritingAnimationView: EffectiveAnimationView? = null

    /** When the cutout started and when its request went out, in milliseconds. */
    var cutoutStartTimeHandwriting = 0L
    var startTimeMs = 0L

    /** The trace record of this cutout attempt. */
    val activityJson = JSONObject()

    /** The subjects the service cut out, in its order. */
    val cutoutBitmaps = ArrayList<Bitmap>()

    /** The cached image of all subjects together. */
    var allSpritesUri: Uri? = null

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
        handwritingView = findViewById(R.id.handwriting_loading)
        handwritingAnimationView = findViewById(R.id.handwriting_animation)
        findViewById<ImageView>(R.id.close)?.setOnClickListener(ToolbarClickListener(this, 5))
        findViewById<ImageView>(R.id.cancel_cutout)?.setOnClickListener { CoverPaintActionInvoker(this, 6).invoke() }
        startMatting(bitmap, extras?.getString("bitmap_path"))
    }

    /** Writes the picture to the shared cache and asks the handwriting service to cut it out. */
    private fun startMatting(bitmap: Bitmap, path: String?) {
        cutoutStartTimeHandwriting = System.currentTimeMillis()
        lifecycleScope.launch(Dispatchers.IO) {
            val dir = File(cacheDir, "images").apply { mkdirs() }
            val name = File(path ?: "cutout_cache_input").nameWithoutExtension
            val file = File(dir, "${name}_${UUID.randomUUID()}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            dealBitmapHandwriting(file.path)
        }
    }

    /** A content URI of the picture at [path] that the service can be granted, or null. */
    fun createInputUri(path: String): Uri? = runCatching { NoteFileProvider.getFileUri(this, path) }.getOrNull()

    /** A content URI of a new result file [fileName] in the shared cache, or null. */
    fun createOutputUri(fileName: String): Uri? = runCatching {
        NoteFileProvider.getFileUri(this, File(File(cacheDir, "images").apply { mkdirs() }, fileName).path)
    }.getOrNull()

    /** The step that ends a failed request: the loading goes, the server error shows, the screen closes. */
    fun handwritingErrorDeal(): () -> Unit = { dealBitmapHandwriting12112(this) }

    /**
     * Reads the subjects the service wrote into [outputUris] (a slot it left empty is skipped) and
     * shows them with the cutout menu, or says that no subject was found.
     */
    suspend fun recognizeBatchCutout(
        extras: Map<String?, Any?>?,
        outputUris: List<Uri>,
        bitmapPath: String,
        isSourcePreHandWriting: Boolean,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "results of $bitmapPath (handwriting: $isSourcePreHandWriting): $extras")
        val bitmaps = outputUris.mapNotNull { uri ->
            runCatching { contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        }
        withContext(Dispatchers.Main) {
            cutoutBitmaps.clear()
            cutoutBitmaps.addAll(bitmaps)
        }
        if (bitmaps.isEmpty()) {
            dealBitmapNotIdentified()
            return
        }
        dealBitmapCacheUri()
        withContext(Dispatchers.Main) { dealBitmapReset() }
    }

    /** All subjects drawn together on one transparent picture of their largest size, or null without any. */
    fun createAllSpritesBitmap(): Bitmap? {
        val bitmaps = cutoutBitmaps.filterNot { it.isRecycled }
        if (bitmaps.isEmpty()) return null
        val all = Bitmap.createBitmap(bitmaps.maxOf { it.width }, bitmaps.maxOf { it.height }, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(all)
        bitmaps.forEach { canvas.drawBitmap(it, 0f, 0f, null) }
        return all
    }

    /** The cache URI that [createUriForSprite] makes for [bitmap], or null when it could not be written. */
    suspend fun createSpriteUri(bitmap: Bitmap, spriteIndex: Int): Uri? {
        var uri: Uri? = null
        createUriForSprite(spriteIndex, bitmap) { uri = it }
        return uri
    }

    /** Shows the subjects that were cut out: the menu of cutout actions opens under the picture. */
    fun showCutoutResult() = RichEditLookupFunction(this, 8).invoke()

    fun hideLoading() = hideHandwritingLoading(this)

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
