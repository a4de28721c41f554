package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.graphics.createBitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.UpdateImageError
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.utils.UnitConversionHelper
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.galnolia.view.KspSpannedLayout
import com.valberen.vfxsdk.doodleengine.util.KeyBoardHelper
import com.valberen.vfxsdk.doodleengine.util.MediaUtils
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.doodleengine.view.TextConversionPanel
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.IBitmap
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.ISelectBitmapObject
import com.galnolia.penengine.sdk.operate.edit.ISelectObject
import com.galnolia.penengine.sdk.operate.edit.SelectLimit
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GalnoliaStylusImplement(val context: Context?) : StylusInterface {

    internal val mPaintViewListener: MutableList<PaintViewListener> = mutableListOf()

    companion object {
        private const val TAG = "GalnoliaStylusImplement"

        private const val DELAY_GESTURE_END = 100L

        var ESTIMATE_HISTORY_COUNT = 0

        var ESTIMATE_MINI_TRACE = 0

        var ESTIMATE_TIME = 0
    }

    internal var inkFunc: InkFunc? = null

    internal var inkView: InkView? = null

    private var keyBoardHelper: KeyBoardHelper? = null

    private var kspSpannedLayout: KspSpannedLayout? = null

    internal var lassoRect: RectF? = null

    internal var mRendRect: RectF = RectF()

    private var scrollTemp = 0f

    /**
     * Runs on the main looper through handler; it is scheduled only by runDelayGestureEnd and
     * cancelled by rollByScaleEnd.
     */
    private val delayGestureEnd: Runnable = Runnable {
        AppLogger.PAINT.d(TAG, "delay rollByScale end")
        rollByScaleEnd()
    }

    internal val handler = Handler(Looper.getMainLooper())

    private var callEnded = false

    private var mTempExtendUpValue = 0f

    private var textConversionPanel: TextConversionPanel? = null

    private var keyboardHeightListener: KeyBoardHelper.KeyboardHeightListener? = null

    internal var inLockScreen = false

    private fun registerKeyboard(container: FrameLayout) {
        val helper = KeyBoardHelper(getActivity(context), container, -1)
        keyBoardHelper = helper
        keyboardHeightListener?.let {
            helper.registerKeyboardHeightListener(it)
        }
        // The scroll limit is set before scrolling, and the scroll is ended straight away, so each
        // keyboard shift is one complete scroll. dy is negated: a keyboard push of 300 scrolls the
        // canvas by -300.
        inkView?.setScrollByKeyboardBlock { dy: Int ->
            AppLogger.PAINT.d(TAG, "scrollByKeyboardBlock dy:$dy ")
            inkFunc?.setWebScrollMax(2000, 2000)
            inkFunc?.doScrollFromWeb(-dy.toFloat())
            inkFunc?.endScrollFromWeb()
        }
    }

    /**
     * Replaces the current selection with one bitmap at newPath. A selected bitmap keeps its own
     * save rect. Any other selection is mapped from screen to canvas units by dividing by ratio.
     * For example, a 400x200 selection at left 120 with offsetX 20 and ratio 2 becomes 200x100 at
     * x 50.
     */
    private fun replaceSelectRectFData(
        ratio: Float,
        selectObject: ISelectObject?,
        newPath: String,
        callback: UpdateImageCallback?
    ) {
        AppLogger.PAINT.d(TAG, "replaceSelectRectFData start")
        val listData = ListData()
        listData.bitmapData = ArrayList()

        val lastSelectRectF: RectF = UnitConversionHelper.getLastSelectRectF(selectObject?.getSelectRect())
        val isSelectBitmap: Boolean = selectObject is ISelectBitmapObject
        val bitmap: IBitmap? = (selectObject as? ISelectBitmapObject)?.getBitmap()
        val path: String? = bitmap?.getPath()

        val bitmapData = ListData.BitmapData()
        bitmapData.path = newPath
        if (isSelectBitmap) {
            bitmapData.rectF = (selectObject as ISelectBitmapObject).getBitmap().getSaveRect()
            AppLogger.PAINT.d(TAG, "bitmap.rectF=" + bitmapData.rectF + ", " + path)
        } else {
            bitmapData.rectF = RectF(0f, 0f, lastSelectRectF.width() / ratio, lastSelectRectF.height() / ratio)
            val scaleInfo: ScaleInfo? = inkFunc?.getScaleInfo()
            if (scaleInfo != null) {
                bitmapData.rectF.offset((lastSelectRectF.left - scaleInfo.offsetX) / ratio, (lastSelectRectF.top - scaleInfo.offsetY) / ratio)
            }
            AppLogger.PAINT.d(TAG, "bitmap.rectF=" + bitmapData.rectF + ", " + lastSelectRectF + ", " + scaleInfo + ", " + path)
        }

        val selectRectF: SelectRectF? = inkFunc?.getSelectEditFunc()?.getSelectRect()
        // The failure is reported, but the code still goes on to replace the data and then reports
        // success, so the callback can receive both calls.
        if (selectRectF == null) {
            if (callback != null) {
                callback.onFailure(UpdateImageError.NO_SELECTED_IMAGE)
            }
        }
        listData.bitmapData.add(bitmapData)

        // The replace must run before finishSelect, because finishing clears the selection that
        // replaceData acts on.
        inkFunc?.getSelectEditFunc()?.replaceData(listData, null, true)
        inkFunc?.getSelectEditFunc()?.finishSelect(false)
        if (callback != null) {
            callback.onSuccess(path)
        }
    }

    private fun resetIsWriting(isWriting: Boolean) {
        AppLogger.PAINT.d(TAG, "resetIsWriting isWriting：$isWriting")
        RecognizeManager.getInstance().setWritingForMixture(inkFunc?.getTag(), isWriting)
    }

    /**
     * Undoes the temporary upward extension by offsetting the data back by the stored amount, then
     * clears it so it is not applied twice.
     */
    private fun resetTempExtendValue() {
        inkFunc?.offsetData(PointF(0f, mTempExtendUpValue), true)
        mTempExtendUpValue = 0f
    }

    /**
     * Zero deltas return before touching scrollTemp, so a no-op gesture neither logs nor scrolls.
     * A non-empty lasso selection is finished on every real scroll step unless finishSelect is
     * false, so the selection does not drift from the content.
     */
    private fun rollByScale(dy: Float, finishSelect: Boolean = true) {
        if (dy == 0f) {
            return
        }
        scrollTemp += dy
        AppLogger.PAINT.d(TAG, "rollByScale start, dy: $dy scrollTemp: $scrollTemp")
        inkFunc?.doScrollFromWeb(dy)
        val lassoRect = lassoRect
        if (lassoRect != null && finishSelect && !lassoRect.isEmpty) {
            inkFunc?.finishSelector()
        }
    }

    /**
     * The callEnded flag makes this idempotent: a later call returns early until callEnded is set
     * back to false elsewhere, so endScrollFromWeb runs once per gesture. The pending delayed end
     * is cancelled first so it cannot fire a second time.
     */
    private fun rollByScaleEnd() {
        handler.removeCallbacks(delayGestureEnd)
        if (callEnded) {
            AppLogger.PAINT.d(TAG, "rollByScale end, scrollTemp return")
            return
        }
        callEnded = true
        AppLogger.PAINT.d(TAG, "rollByScale end, scrollTemp: $scrollTemp")
        scrollTemp = 0f
        inkFunc?.endScrollFromWeb()
    }

    /**
     * Without a scaleInfo, a fresh scale of 1 is used, so only offsetY moves the canvas.
     * doScrollScaleEnd follows at once, so each call is one complete step.
     */
    private fun rollCanvasFromRend(dy: Float, scaleInfo: ScaleInfo? = null, finishSelect: Boolean = true) {
        val rollScale = scaleInfo ?: ScaleInfo().also { it.scale = 1f }
        AppLogger.PAINT.d(TAG, "rollCanvasFromRend dy: $dy, scrollTemp: $scrollTemp")
        rollScale.offsetY = dy
        inkFunc?.doScale(rollScale)
        inkFunc?.doScrollScaleEnd()

        val lassoRect = lassoRect
        if (lassoRect != null && !lassoRect.isEmpty && finishSelect) {
            inkFunc?.finishSelector()
        }
    }

    /**
     * Each call pushes the end of the gesture back by DELAY_GESTURE_END (100 ms), so
     * rollByScaleEnd runs only after 100 ms pass with no new call.
     */
    private fun runDelayGestureEnd() {
        handler.removeCallbacks(delayGestureEnd)
        handler.postDelayed(delayGestureEnd, DELAY_GESTURE_END)
    }

    /**
     * Returns null when context is not a LifecycleOwner, and nothing is saved. The work runs on IO
     * inside that lifecycle, so it is cancelled when the owner is destroyed. An empty selection
     * skips the save and does not notify listeners.
     */
    private fun saveSelectImage(): Job? {
        val activity: LifecycleOwner = context as? LifecycleOwner ?: return null
        return activity.lifecycleScope.launch(Dispatchers.IO) {
            val selectRectF: SelectRectF? = inkFunc?.getSelectEditFunc()?.getSelectRect()
            val lastSelectRectF: RectF = UnitConversionHelper.getLastSelectRectF(selectRectF)
            if (!lastSelectRectF.isEmpty()) {
                val bitmap: Bitmap = createBitmap(lastSelectRectF.width().toInt(),
                    lastSelectRectF.height().toInt(), Bitmap.Config.ARGB_8888)
                inkFunc?.getSelectEditFunc()?.rendSelectBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height))
                // 白色背景
                val bitmap2 = PaintFileUtil.createBitmapWithBackground(bitmap, 0xFFFFFFFFL)
                if (bitmap2 != null) {
                    MediaUtils.saveImage(context, bitmap2)
                    bitmap2.recycle()
                }
                AppLogger.PAINT.d(TAG, "onSelectorSaved, code: 0, ${bitmap.width} - ${bitmap.height}")
                // This locks the coroutine, not the implement, so it does not keep the listener
                // list from being changed on other threads.
                synchronized(this) {
                    for (i in mPaintViewListener.indices) {
                        mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Save, 0)
                    }
                }
            }
        }
    }

    private fun setListener() {
        // 涂写/选区状态监听
        inkFunc?.setInkWriteListener(object : InkWriteListener {
        })
        inkFunc?.setInkEditListener(object : InkEditListener {
        })
        inkFunc?.setInkSelectListener(object : InkSelectListener {
        })
        inkFunc?.setISpannedEditModel(kspSpannedLayout?.spannedEditModel)
        inkFunc?.enableScaleMode(true)
        // 设置图形可编辑
        inkFunc?.enableShapeEdit(true)
        inkFunc?.setColorWheelTransformColor(false, null, null)
    }

    /**
     * A null rect clears the render area instead of keeping the old one. mRendRect is copied into,
     * never replaced, so earlier holders of the reference see the change.
     */
    internal fun setRend(rect: RectF?) {
        if (rect == null) {
            mRendRect.setEmpty()
        } else {
            mRendRect.set(rect)
        }
        configureRendManager()
    }

    /**
     * A missing context gives a limit of 0, so any size is allowed. The upper bounds are
     * Int.MAX_VALUE, so only the minimum width and height are enforced.
     */
    private fun setSelectLimit() {
        val limitSzie = context?.resources?.getDimensionPixelOffset(R.dimen.select_min_scale_width) ?: 0
        AppLogger.PAINT.d(TAG, "setSelectLimit: " + limitSzie)
        inkFunc?.getSelectEditFunc()?.setSelectLimit(SelectLimit(limitSzie, Int.MAX_VALUE, limitSzie, Int.MAX_VALUE))
    }

    private fun showTextConversionPanel(content: String) {
        textConversionPanel?.setOnButtonClickListener(object : TextConversionPanel.OnButtonClickListener {
            override fun onButtonClick(type: Int) {
                // Button type 0 inserts the text on the main thread. Type 1 copies it to the
                // system clipboard and the paste helper. Other values do nothing.
                when (type) {
                    0 -> {
                        textConversionPanel?.lifecycleScope?.launch(Dispatchers.Main) {
                            insertSpannedText(content)
                        }
                    }
                    1 -> {
                        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                        val clipData = ClipData.newPlainText("label", content)
                        manager?.setPrimaryClip(clipData)
                        pasteHelper?.setText(content)
                        // On the lock screen a plain Toast is replaced by showToastInLockScreen.
                        if (inLockScreen) {
                            context?.let {
                                showToastInLockScreen(it.getString(R.string.de_toolkit_copy_clipboard))
                            }
                        } else {
                            Toast.makeText(context, R.string.de_toolkit_copy_clipboard, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }
}
