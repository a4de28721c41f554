package com.oplus.note.ai_extract.cutout

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import com.oplus.note.NoteFileProvider
import androidx.lifecycle.lifecycleScope
import com.nearme.note.SwitchFunction
import com.nearme.note.activity.richedit.RichEditLookupFunction
import com.nearme.note.util.BitmapUtil
import com.nearme.note.activity.richedit.aigcsummary.LambdaDispatcher
import com.nearme.note.activity.richedit.coverpaint.CoverPaintActionInvoker
import com.nearme.note.activity.richedit.search.ToolbarClickListener
import com.oplus.aiunit.handwritten.client.AIHandwrittenClient
import com.oplus.aiunit.handwritten.data.DocImageMattingRspData
import com.oplus.anim.EffectiveAnimationView
import com.oplus.cutoutEffect.SpriteData
import com.oplus.cutoutEffect.VFXTextureView
import com.oplus.note.ai_extract.R
import com.oplus.note.ai_extract.manager.AIExtractManager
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

    /** A subject that the service cut out: its picture and place, and the picture as it was read. */
    class CutoutSprite(val spriteData: SpriteData, val originalBitmap: Bitmap?)

    companion object {
        private const val TAG = "CutoutActivity"

        /** The request code the editor and the paint note start this screen with (start type 3). */
        const val REQUEST_CODE = 3

        /** Distance in pixels between the picture and the cutout menu under it. */
        const val menuOffset = 24

        /** A click on an item of the cutout menu. */
        @JvmStatic
        fun onCutoutMenuItemClick(activity: CutoutActivity, item: CutoutMenuItem) = activity.handleMenuClick(item)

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

    val cutoutImage by lazy(SwitchFunction(this, 11) as () -> ImageView?)
    val handwrittenClientHandwriting = lazy(LambdaDispatcher(this, 7) as () -> AIHandwrittenClient)

    /** The AI unit that the handwriting requests go to, as the trace names it. */
    val mRobotInfoHandwriting: String get() = handwrittenClientHandwriting.value.getPluginDetectName()

    @JvmField var menuPopup: PopupWindow? = null
    @JvmField var popupMenu: PopupWindow? = null
    @JvmField val selectedIndices: MutableSet<Int> = LinkedHashSet()

    /** The views of the cutout menu while it shows, and its size. */
    var menuRootView: ViewGroup? = null
    var menuContainer: ViewGroup? = null
    var leftFadeView: View? = null
    var rightFadeView: View? = null
    var maxItemWidth = 0
    var menuWidth = 0
    var menuHeight = 0
    val menuPadding by lazy { (16 * resources.displayMetrics.density).toInt() }
    var matteJob: Job? = null
    var handwritingView: View? = null
    var handwritingAnimationView: EffectiveAnimationView? = null

    /** When the cutout started and when its request went out, in milliseconds. */
    var cutoutStartTimeHandwriting = 0L
    var startTimeMs = 0L

    /** When the service's result came back, in milliseconds. */
    var endTimeMs = 0L

    /** The top of the picture on screen, as corrected for its parent's offset. */
    @JvmField var imageY = 0

    /** The trace record of this cutout attempt. */
    val activityJson = JSONObject()

    /** The subjects the service cut out, in its order. */
    val cutoutSprites = ArrayList<CutoutSprite>()

    /** The effect view that animates the subjects; its engine's native library is not on this device, so the screen shows none. */
    var vfxTextureView: VFXTextureView? = null

    /** The cached image of all subjects together. */
    var allSpritesUri: Uri? = null

    /** The cached image of each subject by its index. */
    @JvmField val spriteUriCache = HashMap<Int, Uri>()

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
            cutoutSprites.clear()
            bitmaps.mapTo(cutoutSprites) { CutoutSprite(SpriteData(it, Rect(0, 0, it.width, it.height)), it) }
            // All subjects start selected, so the menu's actions take them all.
            selectedIndices.clear()
            selectedIndices.addAll(cutoutSprites.indices)
        }
        if (bitmaps.isEmpty()) {
            dealBitmapNotIdentified()
            return
        }
        dealBitmapCacheUri()
        withContext(Dispatchers.Main) { dealBitmapReset() }
    }

    /** Reads the subjects of the service's result [data] for the picture at [bitmapPath], as [recognizeBatchCutout] does. */
    fun handleResult(data: DocImageMattingRspData, bitmapPath: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            recognizeBatchCutout(null, data.backUris.orEmpty().map(Uri::parse), bitmapPath, isSourcePreHandWriting = true)
        }
    }

    /** All subjects drawn together on one transparent picture of their largest size, or null without any. */
    fun createAllSpritesBitmap(): Bitmap? = combine(cutoutSprites)

    /** The selected subjects (all, when none is selected) drawn together, or null without any. */
    fun createCombinedBitmap(): Bitmap? =
        combine(selectedIndices.mapNotNull { cutoutSprites.getOrNull(it) }.ifEmpty { cutoutSprites })

    private fun combine(sprites: List<CutoutSprite>): Bitmap? {
        val bitmaps = sprites.map { it.spriteData.bitmap }.filterNot { it.isRecycled }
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

    /** [bitmap] as the clipboard takes it: a copy scaled down to the screen's size when it is larger, else itself. */
    fun prepareBitmap(context: Context, bitmap: Bitmap): Bitmap {
        val metrics = context.resources.displayMetrics
        return BitmapUtil.scaleDownToFit(bitmap, metrics.widthPixels, metrics.heightPixels)
    }

    /** Shows the selection on the effect's subjects: a selected one gets its edge light. */
    fun refreshSprites() {
        vfxTextureView?.vfxEngine?.sprites?.forEachIndexed { index, sprite ->
            sprite.edgeLightEnabled = index in selectedIndices
            sprite.updateProperty()
        }
    }

    /** The copy is done: the menu closes, the selection stays. */
    fun finishCopy() = menuPopup?.dismiss()

    /** The subjects went to the editor: the screen closes with the result. */
    fun onInsertFinished() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /** Shows the subjects that were cut out: the menu of cutout actions opens under the picture. */
    fun showCutoutResult() = RichEditLookupFunction(this, 8).invoke()

    fun hideLoading() = hideHandwritingLoading(this)

    /** Opens the menu of cutout actions under the picture, unless it shows already. */
    fun showMenu() {
        if (menuPopup?.isShowing == true || isFinishing) return
        val anchor = cutoutImage ?: return
        val location = IntArray(2).also { anchor.getLocationOnScreen(it) }
        showSpriteMenu(location[0], location[1] + anchor.height + menuOffset)
        popupMenu = menuPopup
    }

    /** The actions of the menu: copy, and insert while an editor takes the picture. */
    fun getMenuItems(): List<CutoutMenuItem> = listOf(
        CutoutMenuItem(CutoutMenuItem.COPY, com.oplus.note.baseres.R.string.doodle_copy),
        CutoutMenuItem(CutoutMenuItem.INSERT, com.oplus.note.baseres.R.string.ai_insert, AIExtractManager.insertListener == null),
    )

    fun createMenuItemView(item: CutoutMenuItem): View = TextView(this).apply {
        setText(item.titleRes)
        gravity = Gravity.CENTER
        setPadding(menuPadding, menuPadding / 2, menuPadding, menuPadding / 2)
    }

    /** Copies the selected subjects to the clipboard or inserts them into the editor. */
    fun handleMenuClick(item: CutoutMenuItem) {
        lifecycleScope.launch(Dispatchers.IO) {
            when (item.id) {
                CutoutMenuItem.COPY -> copySelectionToClipboard()
                CutoutMenuItem.INSERT -> handleInsertAction()
            }
        }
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
