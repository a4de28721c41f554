/*
 * Renders note list items into PNG files on disk. shotRecyclerView empties the capture folder,
 * then on an IO coroutine creates and binds a fresh view holder for each adapter position, lays it
 * out at the list's inner width, draws it on the main thread and saves it as a numbered history
 * image, reporting back through CaptureListViewCallback. shotSoundCard works synchronously on the
 * caller's thread, finds the first voice item or file card with an attachment id, and saves one
 * image of its inner frame to the cache directory. Every write goes through saveBitmap, which logs
 * failures and can show a single failure toast.
 */
package com.nearme.note.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.oplus.note.logger.NoteLoggers
import com.ixlalor.note.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ScreenShotUtils {
    var TAG = "ScreenShotUtils"
    var num = 0
    /**
     * When true, the next failed save shows a toast and resets this flag, so a run of failures
     * gives one toast until a caller sets it again.
     */
    var isShow = false
    /**
     * Computed once, on first use, and kept for the life of the process.
     */
    private val capturePath: String by lazy { getCaptureDirPath() }

    /** The lazy body of the capture folder's path. */
    @JvmStatic
    fun getCaptureDirPath(): String {
        val context = MyApplication.getAppContext()
        var dataDir: String? = context.filesDir.parent
        if (TextUtils.isEmpty(dataDir)) {
            // Fallback used when filesDir reports no parent path.
            dataDir = "/data/data/" + context.packageName
        }
        return dataDir + "/capture/"
    }

    @JvmStatic
    fun getCaptureFilePath(count: Int): String {
        // For example, count 3 gives <capture folder>/history3.png; shotRecyclerView passes the
        // adapter position, so file numbers follow item order.
        return capturePath + "history" + count + ".png"
    }

    @JvmStatic
    fun getCaptureFileCardPath(): String {
        return FileUtil.getCacheDir().path + File.separator + "fileCard.png"
    }

    @JvmStatic
    fun getCaptureFileCardPath(id: String): String {
        // The attachment id in the name lets several file card images sit in the cache at once,
        // unlike the single shared fileCard.png.
        return FileUtil.getCacheDir().path + File.separator + id + "_file.png"
    }

    @JvmStatic
    fun getCaptureSoundFilePath(): String {
        return FileUtil.getCacheDir().path + File.separator + "sound.png"
    }

    @JvmStatic
    fun getToolkitScreenshotPath(): String {
        return FileUtil.getCacheDir().path + File.separator + "toolkit_screenshot.png"
    }

    @JvmStatic
    fun getImgFileListSize(): Int {
        // Counts every entry in the folder, not only history images, and gives 0 when the folder
        // is missing or listFiles returns null.
        val file = File(capturePath)
        if (!file.exists()) {
            return 0
        }
        val files = file.listFiles()
        return files?.size ?: 0
    }

    @JvmStatic
    private fun relayoutChildView(view: View?, width: Int) {
        // An exact width with an unspecified height lets a view that is not attached to a window
        // take its full content height, which then sizes the bitmap.
        view?.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view?.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, path: String) {
        // Failures are caught here, so a loop that calls this keeps going and its end callback
        // still runs.
        runCatching {
            FileUtil.saveBmpToFile(bitmap, path)
        }.onFailure {
            if(isShow){
                isShow = false
                // The toast is posted to the main thread because this method can be called from
                // the IO coroutine in shotRecyclerView.
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            MyApplication.getAppContext(),
                            R.string.image_generation_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveBitmap failure $path  error:${it.message}")
        }

    }
    @JvmStatic
    fun shotRecyclerView(view: RecyclerView, captureCallBack: CaptureListViewCallback?) {
        // Old history images are removed first, so the folder and getImgFileListSize reflect only
        // this capture.
        FileUtil.clearDirectory(File(capturePath))
        captureCallBack?.onCaptureStart()
        val adapter = view.adapter
        // Width inside the padding, for example a 1080 wide list with 24 padding on each side
        // gives 1032.
        val itemViewWidth = view.width - view.paddingStart - view.paddingEnd
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "itemViewWidth = $itemViewWidth")
        if (adapter != null) {
            // The item count is read once, before the coroutine starts.
            val totalCaptureCount = adapter.itemCount
            GlobalScope.launch(Dispatchers.IO) {
                for (i in 0 until totalCaptureCount) {
                    val itemViewType = adapter.getItemViewType(i)
                    // A new holder per position, rather than the visible children, so items
                    // scrolled off screen are captured too.
                    val viewHolder = adapter.createViewHolder(view, itemViewType)
                    adapter.onBindViewHolder(viewHolder, i)
                    viewHolder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(itemViewWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    viewHolder.itemView.layout(0,0,viewHolder.itemView.measuredWidth,viewHolder.itemView.measuredHeight)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "holder.itemView.measuredWidth = ${viewHolder.itemView.measuredWidth}")
                    val bitmap = Bitmap.createBitmap(
                        viewHolder.itemView.measuredWidth,
                        viewHolder.itemView.measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    // Only drawing is moved to the main thread; binding, measuring, layout and
                    // saving stay on the IO thread.
                    withContext(Dispatchers.Main){
                        viewHolder.itemView.draw(canvas)
                    }
                    saveBitmap(bitmap, getCaptureFilePath(i))
                }
                withContext(Dispatchers.Main){
                    // Reports the full item count even if some saves failed.
                    captureCallBack?.onCaptureEnd(totalCaptureCount)
                }
            }

        } else {
            // With no adapter the callback fires at once on the caller's thread and no coroutine
            // starts.
            captureCallBack?.onCaptureEnd(0)
        }
    }

    @JvmStatic
    fun shotSoundCard(recyclerView: RecyclerView?, soundCallBack: CaptureSoundCallback?) {
        if (recyclerView == null) {
            soundCallBack?.onCaptureEnd()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "recycleview is null")
            return
        }
        val file = File(getCaptureSoundFilePath())
        // A stale sound image is removed so that, after this call, its presence means this run
        // wrote it.
        if (file.exists()) {
            file.delete()
        }

        val adapter = recyclerView.adapter
        val count = adapter?.itemCount ?: 0
        if (count == 0) {
            soundCallBack?.onCaptureEnd()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "recycleview size is 0")
            return
        }
        val itemWidth = recyclerView.width
        for (i in 0 until count) {
            val type = adapter?.getItemViewType(i)
            // 4 is the voice item, 14 is the file card item
            if (type != null && type == 4) {
                val holder = adapter.createViewHolder(recyclerView, type)
                adapter.bindViewHolder(holder, i)
                val root = holder.itemView.findViewById<FrameLayout>(R.id.fl_voice_layout)
                // Padding is cleared so the image holds just the frame's content.
                root.setPadding(0, 0, 0, 0)
                relayoutChildView(root, itemWidth)
                val bitmap =
                    Bitmap.createBitmap(root.measuredWidth, root.measuredHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                root.draw(canvas)
                saveBitmap(bitmap, getCaptureSoundFilePath())
                // Only the first voice item or saved file card is captured.
                break
            } else if (type != null && type == 14) {
                val holder = adapter.createViewHolder(recyclerView, type)
                adapter.bindViewHolder(holder, i)
                val root = holder.itemView.findViewById<FrameLayout>(R.id.fl_doc_layout)
                val id = (holder.itemView.getTag(R.id.tag_pic_attr) as? Data)?.attachment?.attachmentId ?: ""
                // With no attachment id nothing is written and the loop moves on to the next item.
                if (id.isEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "id is null ,skip this data")
                } else {
                    val file = File(getCaptureFileCardPath(id))
                    if (file.exists()) {
                        file.delete()
                    }
                    root.setPadding(0, 0, 0, 0)
                    relayoutChildView(root, itemWidth)
                    val bitmap =
                        Bitmap.createBitmap(root.measuredWidth, root.measuredHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    root.draw(canvas)
                    saveBitmap(bitmap, getCaptureFileCardPath(id))
                    break
                }
            }
            if (i != count) {
                continue
            } else {
                break
            }
        }
        // Called once, after at most one image has been saved.
        soundCallBack?.onCaptureEnd()
    }

    /**
     * shotRecyclerView calls onCaptureStart before any work, and onCaptureEnd once, on the main
     * thread, after all items are saved, or immediately with 0 when there is no adapter.
     */
    interface CaptureListViewCallback {
        fun onCaptureStart()

        fun onCaptureEnd(totalCaptureCount: Int)
    }

    /**
     * shotSoundCard only calls onCaptureEnd, on the caller's thread, whether or not an image was
     * saved.
     */
    interface CaptureSoundCallback {
        fun onCaptureStart()

        fun onCaptureEnd()
    }
}
