/*
 * Captures the screen through the vendor window-manager proxies for note features, and answers
 * related window-state questions. screenShot picks one of three capture paths: the pocket-studio
 * wrapper's own capture, halfScreenShot for its multi-window case, or fullScreenShot over the
 * maximum window bounds. Both capture routines walk the visible windows and give up with (null,
 * true) as soon as any window carries FLAG_SECURE. Otherwise they collect surfaces to exclude,
 * request the shot and wrap the returned hardware buffer as an sRGB bitmap. The shutter sound uses
 * one lazily built SoundPool and sound id, shared across calls until release() clears them.
 */
package com.nearme.note.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.Point
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.util.Log
import android.view.SurfaceControl
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.nearme.note.activity.richedit.PocketStudioWrapper
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.forcealertcomponent.ScreenTopAnimationWindow
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import com.oplus.note.osdk.proxy.ScreenshotResult
import com.oplus.note.osdk.proxy.ScreenshotRequest
import com.oplus.note.osdk.proxy.WindowInfo

/**
 * Holds only the nested OplusScreenShotManager object; callers reach its functions through that
 * object, several of them as JVM statics.
 */
internal class AddonWrapper {
    object OplusScreenShotManager {
        private const val TAG = "OplusScreenShotManager"
        private const val WINDOWING_MODE_SMALL_WINDOW = 100
        private const val WINDOWING_MODE_SPLIT = 6
        private const val WINDOW_TYPE_1 = 2014
        private const val WINDOW_TYPE_2 = 2019
        private const val WINDOW_TYPE_3 = 2024
        /**
         * Sound id returned by SoundPool.load; -1 means nothing is loaded, and onSoundLoadComplete
         * will not play while it holds that value.
         */
        private var soundId: Int? = -1
        /**
         * Created on the first playSound call and kept for later plays; release() sets it back to
         * null.
         */
        private var soundPool: SoundPool? = null

        /** Whether the activity shows in a zoom (small floating) window. */
        @JvmStatic
        fun isCurrentAcitivityInZoomState(activity: Activity?): Boolean =
            com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy.isInZoomWindowState(activity)

        /**
         * Returns the bitmap (null on failure) paired with whether a secure window blocked the
         * capture. The pocket-studio checks run first so their modes never fall through to a
         * full-display grab; with a null wrapper the full-screen path is always taken.
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        @JvmStatic
        fun screenShot(
            activity: Activity,
            pocketStudioWrapper: PocketStudioWrapper?,
            isZoomWindowState: Boolean
        ): Pair<Bitmap?, Boolean> {
            if (pocketStudioWrapper != null && pocketStudioWrapper.needPocketStudioModeScreenShot(isZoomWindowState)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screenShot: screenShotOnPocketStudio")
                return pocketStudioWrapper.screenShotOnPocketStudio(activity)
            }
            // halfScreenShot runs here with no image view and no sound context.
            if (pocketStudioWrapper != null && pocketStudioWrapper.isPocketStudioMultiWindow()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screenShot: halfScreenShot")
                return halfScreenShot(null)
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "screenShot: fullScreenShot")
            // Crops to the largest bounds this activity's window could take, not to its current
            // size.
            val bounds = activity.getSystemService(Context.WINDOW_SERVICE)
                .let { it as WindowManager }.maximumWindowMetrics.bounds
            return fullScreenShot(null, bounds)
        }

        /**
         * True only when a launcher window is visible, a small window is detected and the activity
         * is in freeform mode; a null activity, an empty window list or any thrown error gives
         * false.
         */
        fun forbiddenScreenShot(context: Activity?): Boolean {
            if (context == null) return false
            var isSmallWindow = false
            var isHalfScreen = false
            return try {
                val windowInfoList: List<WindowInfo> =
                    OplusWindowManagerProxy().allVisibleWindowInfo()
                val supportPocketStudio2: Boolean =
                    OplusFlexibleWindowManagerProxy.isSupportPocketStudio2(
                        context
                    )
                var isNotesSpecifiedActivity = false
                for (info in windowInfoList) {
                    // On pocket-studio-2 devices the minimized state comes from the proxy rather
                    // than from each window's windowing mode.
                    if (supportPocketStudio2) {
                        isSmallWindow =
                            OplusFlexibleWindowManagerProxy.isMinimizedPocketStudio2() || isSmallWindow
                    } else {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "packageName = " + info.packageName + ",windowingMode=" + info.windowingMode
                        )
                        // Windowing mode 6 is the same value as WINDOWING_MODE_SPLIT; once any
                        // window matches, the flag stays true for the rest of the loop.
                        isSmallWindow = info.windowingMode == 6 || isSmallWindow
                    }
                    isNotesSpecifiedActivity =
                        info.packageName == "com.android.launcher" || isNotesSpecifiedActivity
                }
                // All three conditions must hold; because && short-circuits, isInFreeFormMode is
                // only queried when the first two are true.
                isHalfScreen =
                    isNotesSpecifiedActivity && isSmallWindow && (OplusFlexibleWindowManagerProxy.isInFreeFormMode(
                        context
                    ))
                isHalfScreen
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(
                    TAG,
                    "forbiddenScreenShot not support windowInfo"
                )
                false
            }
        }

        /**
         * 全屏截图
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        fun fullScreenShot(
            imageView: ImageView?,
            rect: Rect,
            palySoundContext: Context? = null
        ): Pair<Bitmap?, Boolean> {
            // needAlertScreen can only still be false once the loop finishes, since a secure
            // window returns early; the final pair therefore reports false with either a bitmap or
            // null.
            var bitmap: Bitmap? = null
            var needAlertScreen = false
            try {
                val oplusWindow = OplusWindowManagerProxy()
                // The reversed order decides which windows are checked first for FLAG_SECURE and
                // the order of the excluded layers.
                val result = oplusWindow.allVisibleWindowInfo().reversed()
                val screenshotRequest = ScreenshotRequest()
                val layers = mutableListOf<SurfaceControl>()
                for (windowInfo in result) {
                    val layoutParams = windowInfo.windowAttributes
                    val componentName: ComponentName? = windowInfo.componentName
                    val windowType = windowInfo.type
                    val isScreenTop =
                        windowType == WINDOW_TYPE_1 || windowType == WINDOW_TYPE_2 || windowType == WINDOW_TYPE_3
                    // A window with no attributes counts as having no flags, so it never blocks
                    // the capture.
                    val flags = layoutParams?.flags ?: 0
                    // FLAG_SECURE
                    needAlertScreen = (flags and 0x00002000) != 0
                    if (needAlertScreen) {
                        return Pair(null, true)
                    }
                    // Input method, status bar, the three screen-top window types and screen
                    // decoration overlays are all left out of the shot.
                    val matchedType =
                        windowInfo.windowName == "InputMethod" || windowType == WindowManager.LayoutParams.TYPE_STATUS_BAR || isScreenTop || windowInfo.windowName?.contains(
                            "ScreenDecorOverlay"
                        ) == true
                    if (matchedType) {
                        windowInfo.surfaceControl?.let { layers.add(it) }
                    }
                    // The app's own quick-note and OCR converter windows are excluded as well, so
                    // they do not appear in the image.
                    if (componentName?.className == "com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity") {
                        windowInfo.surfaceControl?.let { layers.add(it) }
                    } else if (componentName?.className == "com.nearme.note.ocr.OcrConverterActivity") {
                        windowInfo.surfaceControl?.let { layers.add(it) }
                    }
                }
                screenshotRequest.sourceCrop = rect
                screenshotRequest.excludeLayers = layers.toTypedArray()
                screenshotRequest.fullDisplay = true
                val getScreenshot: ScreenshotResult? = oplusWindow.getScreenshot(screenshotRequest)
                // Sound and the top-of-screen animation only run when a context is passed;
                // screenShot passes none, so its full-screen captures are silent.
                if (palySoundContext != null) {
                    playSound(palySoundContext)
                    ScreenTopAnimationWindow.show(palySoundContext, screenshotRequest.sourceCrop)
                }
                val buffer = getScreenshot?.hardwareBuffer
                if (buffer != null) {
                    // The bitmap wraps the hardware buffer directly in sRGB; wrapHardwareBuffer
                    // can give null, which is then returned as is.
                    bitmap = Bitmap.wrapHardwareBuffer(
                        buffer,
                        ColorSpace.get(ColorSpace.Named.SRGB)
                    )
                }
            } catch (e: Throwable) {
                // Any thrown error ends here; the pair below then holds the bitmap as far as it
                // got, normally null, together with false.
                NoteLoggers.untitledLogger.error(TAG, "fullScreenShot failed not support ${e.message}")
            }
            return Pair(bitmap, needAlertScreen)
        }

        /**
         * Returns the real display size as a pair of sides for the current orientation. The sides
         * are first sorted so width holds the longer one; orientation 2 (landscape) returns
         * [longer, shorter], any other orientation [shorter, longer]. Example: a 1080x2400
         * portrait display gives height 1080 and width 2400 after the swap, then [1080, 2400].
         */
        fun getScreen(context: Context): IntArray {
            var temp: Int
            val point = Point()
            (context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(
                point
            )
            var height: Int = point.y
            var width: Int = point.x
            if (height > width) {
                temp = height
                height = width
                width = temp
            }
            val configuration = context.resources.configuration
            return if (configuration.orientation == 2) {
                intArrayOf(width, height)
            } else {
                intArrayOf(height, width)
            }
        }

        @RequiresApi(Build.VERSION_CODES.Q)
        fun halfScreenShot(
            imageView: ImageView?,
            palySoundContext: Context? = null
        ): Pair<Bitmap?, Boolean> {
            // Captures the largest split-screen window, or the full display when a small window is
            // visible. It uses the same secure-window abort and layer exclusion as fullScreenShot,
            // except that the input method is not excluded; the bitmap is also shown in imageView
            // when both are present.
            var bitmap: Bitmap? = null
            var needAlertScreen = false
            return try {
                val oplusWindow = OplusWindowManagerProxy()
                val result = oplusWindow.allVisibleWindowInfo().reversed()
                var maxRect = 0
                val screenshotRequest = ScreenshotRequest()
                val layers = mutableListOf<SurfaceControl>()
                var taskIds = mutableListOf<Int>()
                var isSmallWindow = false
                for (windowInfo in result) {
                    val windowingMode = windowInfo.windowingMode
                    val componentName = windowInfo.componentName
                    val layoutParams = windowInfo.windowAttributes
                    val windowType = windowInfo.type
                    val isScreenTop =
                        windowType == WINDOW_TYPE_1 || windowType == WINDOW_TYPE_2 || windowType == WINDOW_TYPE_3
                    val flags = layoutParams?.flags ?: 0
                    // FLAG_SECURE
                    needAlertScreen = (flags and 0x00002000) != 0
                    if (needAlertScreen) {
                        return Pair(null, true)
                    }
                    val matchedType =
                        windowType == WindowManager.LayoutParams.TYPE_STATUS_BAR || isScreenTop || windowInfo.windowName?.contains(
                            "ScreenDecorOverlay"
                        ) == true
                    if (matchedType) {
                        windowInfo.surfaceControl?.let { layers.add(it) }
                    }
                    // Only split windows of other activities count; each one with a frame adds its
                    // task id, whatever its size.
                    if (windowingMode == WINDOWING_MODE_SPLIT && componentName != null && componentName.className != "com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity" && componentName.className != "com.nearme.note.ocr.OcrConverterActivity") {
                        val bounds = windowInfo.frame
                        if (bounds != null) {
                            val infoRect = bounds.width() * bounds.height()
                            // The largest split window decides the crop area
                            if (infoRect >= maxRect) {
                                val info = windowInfo.windowAttributes
                                // Ties go to the later window because of >=. Panel-type windows
                                // still raise maxRect but never become the crop. Example: frames
                                // of 1080x1200 (1,296,000) then 1080x1000 (1,080,000) leave the
                                // first frame as the crop and both task ids in the list.
                                if (info == null || info.type != WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                                    screenshotRequest.sourceCrop = windowInfo.frame
                                }
                            }
                            if (infoRect >= maxRect) {
                                maxRect = infoRect
                            }
                            taskIds.add(windowInfo.taskId)
                        }
                    }
                    if (windowingMode == WINDOWING_MODE_SMALL_WINDOW && componentName != null && componentName.className != "com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity" && componentName.className != "com.nearme.note.ocr.OcrConverterActivity") {
                        // Clears the layer only if an earlier window in the walk already chose a
                        // split crop.
                        if (screenshotRequest.sourceCrop != null) {
                            screenshotRequest.layer = null
                        }
                        isSmallWindow = true
                    }
                }
                // Any small window switches the request to the full display, regardless of the
                // split crop.
                if (isSmallWindow) {
                    screenshotRequest.fullDisplay = true
                }
                screenshotRequest.excludeLayers = layers.toTypedArray()
                // Task ids from every split window collected above go along with the excluded
                // layers.
                screenshotRequest.tasks = taskIds.toIntArray()
                val getScreenshot = oplusWindow.getScreenshot(screenshotRequest)
                if (palySoundContext != null) {
                    playSound(palySoundContext)
                    ScreenTopAnimationWindow.show(palySoundContext, screenshotRequest.sourceCrop)
                }
                val buffer = getScreenshot?.hardwareBuffer
                if (buffer != null) {
                    bitmap = Bitmap.wrapHardwareBuffer(
                        buffer,
                        ColorSpace.get(ColorSpace.Named.SRGB)
                    )
                }
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap)
                }
                Pair(bitmap, needAlertScreen)
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "halfScreenShot failed not support ${e.message}")
                // On error the pair carries the bitmap if it was created before the throw;
                // needAlertScreen is false here, since a secure window returns earlier.
                Pair(bitmap, needAlertScreen)
            }
        }

        /**
         * True when the maximum window bounds are wider than tall and one of three cases holds:
         * neither proxy feature flag is on, the device is a fold whose folding mode is not open,
         * or the device is a dragonfly. A null activity, or bounds that are square or taller,
         * gives false.
         */
        fun isPhoneLandScape(activity: Activity?): Boolean {
            if (activity == null) {
                return false
            }
            val bounds = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).maximumWindowMetrics.bounds
            val isInnerDisplay = UiHelper.isDeviceFold() && !UIConfigMonitor.isFoldingModeOpen()
            var isPhoneLandScape = false
            var isDragonflyLand = false
            val landScape = if (bounds.width() > bounds.height()) {
                (!OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() &&
                        !OplusFeatureConfigManagerProxy.isFirstFeatureEnabled())
            } else false
            val isFoldLand: Boolean = bounds.width() > bounds.height() && isInnerDisplay
            if (UiHelper.isDeviceDragonfly()) {
                isDragonflyLand =  bounds.width() > bounds.height()
            }
            if (landScape) {
                isPhoneLandScape = true
            }
            return isPhoneLandScape || isFoldLand || isDragonflyLand
        }

        /**
         * Reports whether any visible window has FLAG_SECURE, stopping at the first match; an
         * empty list or a thrown error gives false.
         */
        fun needAlertSercureScreen(): Boolean {
            var isSmallWindow = false
            return try {
                val windowInfoList: List<WindowInfo> = OplusWindowManagerProxy().allVisibleWindowInfo()
                for (windowInfo in windowInfoList) {
                    isSmallWindow =
                        ((windowInfo.windowAttributes?.flags
                            ?: 0) and 0x00002000) != 0 // FLAG_SECURE
                    if (isSmallWindow) {
                        break
                    }
                }
                isSmallWindow
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(
                    TAG,
                    "needAlertSercureScreen not support windowInfo"
                )
                isSmallWindow
            }
        }

        /**
         * Passes mode 1 when small and 2 otherwise to the zoom-window proxy; failures are only
         * logged.
         */
        fun notifyWindowChange(packageName: String, small: Boolean) {
            try {
                var mode = if (small) {
                    1
                } else {
                    2
                }
                OplusZoomWindowManagerProxy.notifyChange(
                    packageName,
                    mode
                )
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "notifyWindowChange not support notifyChange")
            }
        }

        /**
         * 播放截屏音效
         */
        /** The capture sound has loaded (SoundLoadCompleteListener): it is played. */
        @JvmStatic
        fun onSoundLoadComplete(pool: SoundPool, sampleId: Int, status: Int) {
            // Status 0 is SoundPool's success code; the stored soundId is played rather than
            // sampleId, at full volume, priority 10, no loop and normal rate.
            if (status == 0 && soundId != -1) {
                pool.play(soundId!!, 1.0f, 1.0f, 10, 0, 1.0f)
            }
        }

        /**
         * The first call builds a one-stream pool on the system stream and starts loading the
         * capture sound, but plays nothing directly; later calls replay the loaded sound at once.
         */
        private fun playSound(context: Context?) {
            if (soundPool == null) {
                soundPool =
                    SoundPool.Builder().setMaxStreams(1).setAudioAttributes(
                        AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                            .build()
                    ).build()
                soundId = soundPool?.load(context, R.raw.capture, 1)
                soundPool?.setOnLoadCompleteListener(SoundLoadCompleteListener())
            } else if(soundPool != null){
                soundPool?.play(soundId!!, 1.0f, 1.0f, 10, 0, 1.0f)
            }
        }

        /**
         * After release the next playSound builds a new pool and loads the sound again.
         */
        fun release() {
            soundPool?.release()
            soundPool = null
            soundId = -1
        }

        /**
         * 是否支持提取文字
         */
        fun supportOcrText(
            context: Context?
        ): Boolean {
            if (context == null) {
                return false
            }

            val ocrSupport = OcrDownloadUtils.isSupport(context)
            val isExport = true
            val supportScreenShot = supportScreenShot()
            val isSupport = supportWindowChange(context.packageName)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ocrSupport $ocrSupport isExport $isExport; supportScreenShot:$supportScreenShot; supportWindowChange: $isSupport")
            return false
        }

        /**
         * 是否支持截屏
         */
        fun supportScreenShot(): Boolean {
            // Screen capture counts as supported from Android 13 (TIRAMISU) upward.
            var androidSDK = Build.VERSION.SDK_INT
            return androidSDK >= Build.VERSION_CODES.TIRAMISU
        }

        /**
         * Probes the zoom-window proxy with mode 0: returning normally means supported, and any
         * throw means not.
         */
        fun supportWindowChange(packageName: String): Boolean {
            try {
                OplusZoomWindowManagerProxy.notifyChange(packageName, 0)
                return true
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "supportWindowChange not support windowInfo")
            }
            return false
        }
    }
}
