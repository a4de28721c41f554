/*
 * Renders a stored ink file into a Bitmap using a temporary engine created for each call.
 * muteExportImage runs the whole sequence inside PaintFileUtil.runInScope. First createEngine
 * builds and configures the engine. Then the canvas is put into bitmap-render mode and sized to
 * the screen, and loadFile blocks until the engine reports that the file is loaded. Finally the
 * content is drawn into a new ARGB_8888 bitmap, optionally saved, and passed to the callback. The
 * engine's data listener is cleared and the engine closed both when loading fails and after
 * rendering, so each call owns exactly one engine from creation to close.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import com.valberen.vfxsdk.doodleengine.galnolia.auth.GalnoliaAuthManager
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.LayoutMode
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.doodleengine.util.getScreenHeight
import com.valberen.vfxsdk.doodleengine.util.getScreenWidth
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.CurveDataArray
import com.galnolia.penengine.sdk.data.DataContentInfo
import com.galnolia.penengine.sdk.data.IDataAccess
import com.galnolia.penengine.sdk.data.IDataAccessCallback
import com.galnolia.penengine.sdk.data.ListCurve
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray
import com.galnolia.penengine.sdk.engine.IErrorListener
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.engine.WriteEngine
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperateListener
import com.galnolia.penengine.sdk.operate.canvas.MixedMode
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import java.util.concurrent.CountDownLatch

/**
 * 单独创建一个 Engine，加载文件并渲染成图片
 */
class GalnoliaMuteExpotImageUtil {

    companion object {

        private const val TAG = "GalnoliaMuteExpotImageUtil"

        // 第一步，生成tempEngine
        internal fun createEngine(
            context: Context,
        ): INoteEngine {
            // Errors and verification results are only logged, so a failed verification does not
            // stop this method; it still opens, configures and returns the engine.
            val engine = WriteEngine.createNoteEngine(
                context, GalnoliaAuthManager.createVerifyInfo(context),
                object : IErrorListener {
                    override fun onError(code: Int, msg: String?) {
                        AppLogger.PAINT.d(TAG, "createEngine onError: $code")
                    }

                    override fun onVerify(couldAuth: Int, canUse: String?) {
                        AppLogger.PAINT.d(TAG, "createEngine onVerify: $couldAuth")
                    }
                })

            // The engine is opened before any operator is configured, and every configuration call
            // below runs on the opened engine.
            engine.open()
            // 设置SDK日志路径
            engine.setLog(3, GalnoliaAuthManager.getAieLogPath(context))

            engine.touchOperator.setOperatorMode(OperatorMode.WRITE_MODE)

            engine.editOperator.setLayerMode(LayerMode.layerModel5)

            // The screen type is set through the layout enum's raw value, so the engine receives
            // the number INFINITE_VERTICAL carries, not the enum itself.
            engine.canvasOperator.setScreenType(LayoutMode.INFINITE_VERTICAL.value)
            engine.touchOperator.enablePenSizeScale(true, InkSDK.mapPenSizeScale)

            // Every canvas callback here only logs; nothing in this file waits on them, unlike the
            // data callback that loadFile blocks on.
            engine.canvasOperator.setCanvasOperateListener(object : ICanvasOperateListener {
                override fun OnBatchModeFinish() {
                    AppLogger.PAINT.d(TAG, "createEngine ICanvasOperateListener OnBatchModeFinish")
                }

                override fun OnCanvasHandleFinish() {
                    AppLogger.PAINT.d(
                        TAG,
                        "createEngine ICanvasOperateListener OnCanvasHandleFinish"
                    )
                }

                override fun OnWritingStatus(p0: Int, p1: Int) {
                    AppLogger.PAINT.d(TAG, "createEngine ICanvasOperateListener OnWritingStatus: $p0")
                }

                override fun onCanvasDataChanged(rect: RectF?) {
                    AppLogger.PAINT.d(
                        TAG,
                        "createEngine ICanvasOperateListener onCanvasDataChanged: $rect"
                    )
                }

                override fun onSetVisibleSizeFinish() {
                    AppLogger.PAINT.d(
                        TAG,
                        "createEngine ICanvasOperateListener onSetVisibleSizeFinish"
                    )
                }
            })
            return engine
        }

        // 第二步，加载单独的文件，等待数据加载完成
        internal fun loadFile(engine: INoteEngine, filePath: String) {
            val latch = CountDownLatch(1)
            // Written on whichever thread delivers onDataLoaded and read after await returns. The
            // latch's countDown/await pairing makes that write visible to the waiting thread.
            var loaded = false
            val dataAccessCallback = object : IDataAccessCallback {

                override fun onBeautyAnimatioinError(p0: IntArray?, p1: Int) {
                    AppLogger.PAINT.d(TAG, "muteExportImage onBeautyAnimatioinError: $p0")
                }

                override fun onCurveWrite(p0: Int, p1: ListCurve?, p2: Boolean) {
                    AppLogger.PAINT.d(TAG, "muteExportImage onCurveWrite: $p0")
                }

                override fun onDataChange(dataInfo: DataContentInfo) {
                    AppLogger.PAINT.d(TAG, "muteExportImage onDataChange: ${dataInfo.savePointCount}")
                }

                // The only callback that affects control flow: it records the engine's success
                // flag and releases the waiting loadFile. All the other callbacks in this object
                // only log.
                override fun onDataLoaded(flag: Boolean) {
                    AppLogger.PAINT.d(TAG, "muteExportImage onDataLoaded: $flag")
                    loaded = flag
                    latch.countDown()
                }

                override fun onDataSaved(p0: Boolean) {
                    AppLogger.PAINT.d(TAG, "muteExportImage onDataSaved: $p0")
                }

                override fun onDataUpdate(p0: Int, p1: CurveDataArray?, p2: Boolean) {
                    AppLogger.PAINT.d(TAG, "muteExportImage onDataUpdate: $p0")
                }

                override fun onEngineDataBound(p0: Boolean) {
                    AppLogger.PAINT.d(TAG, "muteExportImage onEngineDataBound: $p0")
                }

                override fun onKeyPointProduct(
                    p0: Int,
                    p1: FloatArray?,
                    p2: FloatArray?,
                    p3: FloatArray?,
                    p4: Int
                ) {
                    AppLogger.PAINT.d(TAG, "muteExportImage onKeyPointProduct: $p0")
                }

                override fun onRecoDataUpdate(p0: Int, p1: RecoDatasInfoArray?) {
                    AppLogger.PAINT.d(TAG, "muteExportImage onRecoDataUpdate: $p0")
                }
            }

            // The listener must be registered before loadEntFile starts the load, otherwise an
            // onDataLoaded delivered early would be lost and the latch would never count down.
            engine.dataAccess.setDataAccessListener(dataAccessCallback)
            engine.dataAccess.loadEntFile(filePath)
            try {
                // Blocks until onDataLoaded counts the latch down; if the engine never reports
                // loading, this call never returns, and its thread stays held with it. A false
                // flag passed to onDataLoaded makes loadFile throw instead of returning.
                latch.await()
            } catch (e: Exception) {
                // An interrupted wait is only logged here. The check below still decides the
                // outcome, so an interrupt before onDataLoaded leaves loaded false and ends in the
                // exception.
                AppLogger.PAINT.d("GalnoliaMuteExpotImageUtil", "muteExportImage loadFile ${e.message}")
            }
            if (!loaded) throw IllegalStateException("muteExportImage loadFile failed: $filePath")
        }

        /**
         * 导出图片的方法
         *
         * @param context 上下文
         * @param filePath 导出文件路径
         * @param imagePath 导出图片路径，为空时不保存
         * @param imageWidth 图片宽度
         * @param imageHeight 图片高度
         * @param block 回调，返回导出的 Bitmap，失败时不回调
         */
        fun muteExportImage(
            context: Context,
            filePath: String,
            imagePath: String?,
            imageWidth: Int,
            imageHeight: Int,
            block: ((Bitmap) -> Unit)?
        ) {
            // Each call creates, uses and closes its own engine inside this block; nothing is
            // shared between concurrent exports.
            PaintFileUtil.runInScope {
                // 第一步，生成tempEngine
                val engine =  createEngine(context)

                val iCanvasOperator =
                    engine.canvasOperator
                // 通知 SDK 开始渲染图片的流程
                iCanvasOperator.startRendToBitmap()
                // 设定画布渲染区域的大小，这里设定渲染区域大小为屏幕大小
                iCanvasOperator.setVisibleSize(
                    context.getScreenWidth().toFloat(),
                    context.getScreenHeight().toFloat()
                )
                // 设置笔类型都可见
                val dataAccess: IDataAccess = engine.dataAccess
                // The highlighter and marker modes are set before the file is loaded, so the
                // rendered content is loaded under these settings.
                dataAccess.setHighLightPenMode(true, false)
                dataAccess.setMarkerPenMode(true, false)

                // 第二步，添加单独的文件
                try {
                    // Blocks this thread until the load finishes. A failed load arrives here as
                    // the IllegalStateException thrown from loadFile.
                    loadFile(engine, filePath)
                } catch (e: Exception) {
                    AppLogger.PAINT.d(TAG, "muteExportImage loadFile fail: $e")
                    // Clears the data listener and closes the engine before returning early, so
                    // block is never invoked when loading fails.
                    engine.dataAccess.setDataAccessListener(null)
                    engine.close()
                    return@runInScope
                }

                AppLogger.PAINT.d(TAG,"muteExportImage onDataLoaded start Rend")

                // 根据实际导出宽高创建Bitmap对象，然后传入内核渲染
                val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)

                // 第三步，进行渲染
                var endResult = false
                try {
                    AppLogger.PAINT.d(TAG,"muteExportImage onDataLoaded contentRange: ${engine.dataAccess.contentRange}")
                    val canvas = engine.canvasOperator
                    // Both rectangles span the full requested size. For example, 1080 by 1920
                    // gives RectF(0, 0, 1080, 1920) and Rect(0, 0, 1080, 1920), so the whole
                    // bitmap is covered.
                    canvas.rendToBitmap(
                        bitmap,
                        RectF(
                            0f,
                            0f,
                            imageWidth.toFloat(),
                            imageHeight.toFloat()
                        ),
                        Rect(
                            0,
                            0,
                            imageWidth,
                            imageHeight
                        ), MixedMode.Overlying, false
                    )
                    // endRendToBitmap closes the render sequence opened by startRendToBitmap and
                    // runs only after rendToBitmap returns without throwing.
                    canvas.endRendToBitmap()
                    AppLogger.PAINT.d(TAG,  "muteExportImage onDataLoaded end Rend")

                    canvas.setCanvasOperateListener(null) // 释放监听

                    // A null or empty imagePath skips saving; the bitmap is still delivered to
                    // block.
                    if (!imagePath.isNullOrEmpty()) {
                        // 保存png图片到设备中
                        PaintFileUtil.saveBitMap(bitmap, imagePath)
                    }
                    // Set only after render and optional save both finish, so an exception from
                    // either leaves it false.
                    endResult = true
                } catch (e: Exception) {
                    AppLogger.PAINT.d(TAG,"muteExportImage rend 2 bitmap fail: $e")
                } finally {
                    // 第四步，把导出结果返出去
                    engine.dataAccess.setDataAccessListener(null)
                    // Runs on both success and render failure, so the engine opened in
                    // createEngine is closed exactly once on every path past loading.
                    engine.close()
                    // Runs in finally: the callback gets the bitmap only when rendering and the
                    // optional save both completed; a failed export does not call it.
                    if (endResult) block?.invoke(bitmap)
                }
            }
        }

    }
}
