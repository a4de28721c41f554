package com.oplus.note.imagepreview.activity

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.bottomfloatingtoolbar.COUIBottomFloatingToolbar
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.activity.richedit.DispatchFunction0Ext
import com.nearme.note.activity.richedit.LazyDispatchFunction0
import com.nearme.note.activity.richedit.RichEditMultiSupplier
import com.nearme.note.activity.richedit.RichEditSupplierDispatcher2
import com.nearme.note.activity.richedit.aigc.AigcIndexSupplier
import com.nearme.note.activity.richedit.coverpaint.CoverPaintInvoker
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.card.note.CompositeCallback
import com.oplus.note.imagepreview.util.MediaStoreHelper
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.EditorFactory
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.widget.ZoomableImageView
import com.oplus.screenshot.save.remote.RemoteBitmap.Companion.getBitmapFromIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A note's image full screen, as ImagePreviewStarter opens it: the image zooms and moves, a tap
 * hides or shows the bars, and the bottom tool bar edits the image in the screenshot editor (whose
 * save comes back through ImageSaveCallback), saves it to the gallery or hands it to the AI paint
 * panel.
 */
class ImagePreviewActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
        private const val TAG = "ImagePreviewActivity"

        /** The popup list's and the tool bar's actions: save to the gallery, open the AI paint panel. */
        const val ACTION_SAVE = 1
        const val ACTION_AI_PAINT = 2

        /** Which preview was opened last, counted up on each start. */
        @JvmField
        var previewIndex = 0
    }

    val appBarLayout: View by lazy { LazyDispatchFunction0(this, 11).invoke() as View }
    val imageView: ZoomableImageView by lazy { RichEditMultiSupplier(this, 13).invoke() as ZoomableImageView }
    val bottomFloatingToolbar: COUIBottomFloatingToolbar by lazy {
        RichEditSupplierDispatcher2(this, 9).invoke() as COUIBottomFloatingToolbar
    }
    private val toolbarLazy = lazy { DispatchFunction0Ext(this, 14).invoke() as COUIToolbar }

    /** The items of the popup list whose picks PopupMenuItemClickListener runs. */
    @Suppress("UNCHECKED_CAST")
    @JvmField val menuItems: Lazy<ArrayList<PopupListItem>> = lazy { AigcIndexSupplier(7).invoke() as ArrayList<PopupListItem> }

    /** The image shown: the note's image, or what the editor saved over it. */
    var sourceBitmap: Bitmap? = null

    /** Set once the editor saved the image: the gallery then gets the edited bitmap, not the file. */
    var saveFromBitmap = false

    /** The uri of the note's image file, as the starter hands it in. */
    var imageUri: Uri? = null

    /** The uri the actions work on. */
    val currentUri: Uri?
        get() = imageUri

    /** The status bar height, once the window insets have told it; -1 until then (TopInsetsListener). */
    var pendingMenuId = -1

    @JvmField
    var isFullscreen = false

    fun getToolbar(): COUIToolbar = toolbarLazy.value


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        previewIndex++
        imageUri = IntentCompat.getParcelableExtra(intent, "extra_image_uri", Uri::class.java)
        val bitmap = intent.getBitmapFromIntent("extra_image_bitmap")
        if (bitmap == null) {
            DebugLog.logError(TAG, "onCreate: no bitmap to show", null)
            finish()
            return
        }
        sourceBitmap = bitmap
        ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, TopInsetsListener(this))
        getToolbar().setNavigationOnClickListener { finish() }
        bottomFloatingToolbar.inflateMenu(
            if (AiPaintManager.isPaintSupported()) R.menu.action_menu_image_preview
            else R.menu.action_menu_image_preview_without_ai
        )
        bottomFloatingToolbar.registerItemClick(CompositeCallback(this, 0))
        imageView.onSingleTap = { CoverPaintInvoker(this, 8).invoke() }
        val startRect = IntentCompat.getParcelableExtra(intent, "extra_start_rect", Rect::class.java)
        imageView.post {
            imageView.showBitmap(bitmap, false)
            if (startRect != null) {
                imageView.setImageToRect(startRect)
                imageView.showBitmap(bitmap, true)
            }
        }
    }

    /** Shows or hides the bars over the image with a fade. */
    fun setFullscreen(fullscreen: Boolean) {
        if (isFullscreen == fullscreen) return
        isFullscreen = fullscreen
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener(ToolbarAlphaListener(this@ImagePreviewActivity, fullscreen))
            start()
        }
    }

    /** A bottom tool bar item was clicked. */
    fun handleMenuItemClick(id: Int) {
        val uri = currentUri ?: return
        when (id) {
            R.id.menu_id_preview_image_edit -> openEditor(uri)
            R.id.menu_id_preview_image_save -> handleMenuAction(ACTION_SAVE, uri)
            R.id.menu_id_preview_image_ai -> handleMenuAction(ACTION_AI_PAINT, uri)
        }
    }

    /** Runs a popup or tool bar action on the image at [uri]. */
    fun handleMenuAction(action: Int, uri: Uri) {
        when (action) {
            ACTION_SAVE -> saveToGallery(uri)
            ACTION_AI_PAINT -> openAiPaint(uri)
        }
    }

    private fun openEditor(uri: Uri) {
        val bitmap = sourceBitmap ?: return
        EditorFactory().newInstance(applicationContext).openEditor(this, bitmap, uri, Rect(0, 0, bitmap.width, bitmap.height), ImageSaveCallback(this))
    }

    private fun saveToGallery(uri: Uri) {
        val bitmap = sourceBitmap
        lifecycleScope.launch {
            val saved = if (saveFromBitmap && bitmap != null) {
                MediaStoreHelper.insertBitmapAsync(this@ImagePreviewActivity, bitmap, Dispatchers.IO)
            } else {
                MediaStoreHelper.insertUriAsync(this@ImagePreviewActivity, uri, Dispatchers.IO)
            }
            DebugLog.logDebug(TAG, "saveToGallery: saved=${saved != null}")
        }
    }

    private fun openAiPaint(uri: Uri) {
        AiPaintManager.grantUriPermission(this, uri)
        val bundle = Bundle().apply {
            putString("uri", uri.toString())
            putString("originPackage", packageName)
            putString("callerPackage", packageName)
        }
        AiPaintManager.startPaintPanelByActivity(this, bundle, false, AiPaintPanelListener(this))
    }
}
