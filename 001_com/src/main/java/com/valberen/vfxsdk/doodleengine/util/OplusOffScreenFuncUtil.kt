/*
 * Renders saved drawings into an image without any visible view. saveDrawings builds a stylus
 * engine subclass. OffScreenRunFunc, on a shared IO coroutine scope, backs that engine with a
 * Surface over a detached SurfaceTexture sized to the paint view, initialises rendering and then
 * runs the load step. The subclass's onLoaded callback starts the save, and onDrawingsSaved
 * destroys the surface, exits the engine and finally invokes the caller's block. The sequence of
 * load, loaded, save, saved and exit is driven entirely by these callbacks.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import com.valberen.vfxsdk.doodleengine.stylus.OplusStylusImplement
import com.valberen.vfxsdk.logger.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class OplusOffScreenFuncUtil {
    companion object {
        private const val TAG = "OplusExpotImageUtil"
        private var scope: CoroutineScope? = null
        /**
         * The scope is created lazily on first use and reused afterwards; SupervisorJob keeps one
         * failing job from cancelling the scope for later ones.
         */
        private fun createScope() {
            if (scope != null) return
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        }

        fun saveDrawings(
            context: Context,
            paintViewWidth: Int,
            paintViewHeight: Int,
            filePath: String,
            imagePath: String?,
            background: Long,
            block: (() -> Unit)?,
        ) {
            AppLogger.PAINT.d(TAG, "saveDrawings start")
            // 初始化绘制工具
            val ep = ExportImagePaintInstance(imagePath, background, block, context)
            // The load lambda runs only after the renderer is initialised and the surface has been
            // attached.
            OffScreenRunFunc(ep, paintViewWidth, paintViewHeight) {
                AppLogger.PAINT.d(TAG, "saveDrawings start run")
                ep.load(imagePath, filePath, "", null)
            }
        }
        fun ExitPaintInstance(paintInstance: OplusStylusImplement) {
            // The surface is destroyed before the engine exits.
            paintInstance.destroySurface()
            paintInstance.exit()
        }

        fun OffScreenRunFunc(
            paintInstance: OplusStylusImplement,
            paintViewWidth: Int,
            paintViewHeight: Int,
            block: (() -> Unit)?,
        ) {
            runInScope() {
                try {
                    //  一个空的SurfaceTexture
                    val surfaceTexture = SurfaceTexture(0)
                    surfaceTexture.setDefaultBufferSize(paintViewWidth, paintViewHeight)
                    val surface = Surface(surfaceTexture)

                    paintInstance.isVectorDraw = false
                    paintInstance.initRender()
                    //  借助nativeHandle判断渲染器是否初始化成功
                    if (paintInstance.getNativeHandle() == 0L) {
                        AppLogger.PAINT.e(TAG, "OffScreenRunFunc initRenderThread failed")
                        return@runInScope
                    }

                    paintInstance.setDrawablePages(8, false)
                    paintInstance.surfaceCreated(surface)

                    block?.invoke()
                } catch (e: Exception) {
                    AppLogger.PAINT.d(TAG, "OffScreenRunFunc exception: $e")
                }
            }
        }

        fun runInScope(block: () -> Unit) {
            createScope()
            scope?.launch {
                block()
            }
        }

        private class ExportImagePaintInstance(
            private val imagePath: String?,
            private val background: Long,
            private val block: (() -> Unit)?,
            context: Context,
        ) : OplusStylusImplement(context) {

            /**
             * Save callback from OplusStylusImplement: the engine is torn down first, then the
             * caller's block runs regardless of the result code.
             */
            override fun onDrawingsSaved(code: Int, pageCount: Int) {
                AppLogger.PAINT.d(OplusStylusImplement.TAG, "onDrawingsSaved, code: $code, page count: $pageCount")
                ExitPaintInstance(this)
                block?.invoke()
                AppLogger.PAINT.d(OplusStylusImplement.TAG, "saveDrawings end")
            }

            override fun onLoaded() {
                AppLogger.PAINT.d(OplusStylusImplement.TAG, "onLoaded")
                // The three-argument call resolves to the inherited saveDrawings, not the
                // companion's seven-parameter one, and it passes an empty lambda because
                // completion arrives through onDrawingsSaved.
                saveDrawings(imagePath, background, {})
            }
        }
    }
}
