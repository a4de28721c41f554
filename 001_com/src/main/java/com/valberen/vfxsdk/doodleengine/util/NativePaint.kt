/*
 * Declares the Kotlin side of a JNI bridge to the native library named paint: every function
 * except one plain Kotlin wrapper is external and is bound to native code loaded in the
 * companion's initializer. Most calls take a Long named ptr first, so callers hold the native
 * state only as that number and pass it back on each call. initRenderThread returns a Long, and
 * destroyRenderThread and exit take one. Data crosses the boundary as primitives, arrays, Bitmaps,
 * RectF and PointF values, a Surface, and types nested in OplusStylusImplement, an instance of
 * which is also handed to initRenderThread. A few calls (changeImagePathById,
 * getAllImageAddTextData, isThereMore and both getSplitCountDetachMain forms) work from file paths
 * and sizes with no handle.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.view.Surface
import com.valberen.vfxsdk.doodleengine.stylus.OplusStylusImplement

/**
 * NativePaint has no constructor parameters, fields or instance methods, so creating an instance
 * gives nothing beyond what the companion already exposes.
 */
class NativePaint {
    companion object {
        /**
         * Runs once, when the companion is first initialized, which is before any external call in
         * it can execute. It loads the shared library named paint (libpaint.so on Android), which
         * must provide the native code for every external here. If the library cannot be found,
         * System.loadLibrary throws UnsatisfiedLinkError and class initialization fails, so later
         * use of NativePaint fails as well.
         */
        init {
            System.loadLibrary("paint")
        }


        /**
         *  初始化渲染线程
         */
        @JvmStatic
        external fun initRenderThread(
            ptr:Long,
            instance: OplusStylusImplement,
            assetManager: AssetManager,
            binaryFolder: String,
            width: Int,
            height: Int,
            density: Float,
            xdpi: Float,
            ydpi: Float,
            refresh: Float,
            imageWidth: Int,
            imageHeight: Int,
            canvasType: Int,
            supportP3: Boolean
        ): Long

        /**
         * 调用jni层的重置流程
         */
        @JvmStatic
        external fun reset(ptr: Long, resetCanvas: Boolean = false)
        /**
         * 修改引擎日志输出级别
         */
        @JvmStatic
        external fun setEngineLogLeval(ptr:Long, log_leval: Int)

        /**
         * 打印java 层日志
         */
        @JvmStatic
        external fun writeLog(ptr:Long, msg: String, log_leval: Int)


        /**
         * 设置画布长宽
         */
        @JvmStatic
        external fun setCanvasRect(ptr:Long, width: Int, height: Int)

        /**
         * 初始化可绘制部分剪切矩形
         */
        @JvmStatic
        external fun initDrawableRect(ptr: Long,
                bottom_left_x: Float, bottom_left_y: Float,
                top_right_x: Float, top_right_y: Float): Boolean


        /**
         * 设置导出画布，统一设置长宽
         */
        @JvmStatic
        external fun setCaptureSize(ptr:Long, width: Int, height: Int)

        /**
         * 获取当前画布截屏
         * */
        @JvmStatic
        external fun getCaptureBitmap(ptr:Long, bitmap: Bitmap)

        /**
         * 获取画布上canvasRect对应的bitmap像素
         * */
        @JvmStatic
        external fun getRelativeCanvasBitmap(ptr:Long, bitmap: Bitmap)

        /**
         *  获取画布上drawableRect对应的bitmap像素
         */
        @JvmStatic
        external fun getCanvasBitmap(ptr:Long, bitmap: Bitmap)

        /**
         * 获取画布上drawableRect对应的bitmap像素, DebugBuffer
         */
        @JvmStatic
        external fun getDebugBufferBitmap(ptr:Long, bitmap: Bitmap, tag:String)

        /**
         * 获取画布上drawableRect对应的bitmap像素预览图
         */
        @JvmStatic
        external fun getPreviewBitmap(ptr:Long, bitmap: Bitmap)

        /**
         * Takes its own width and height arguments instead of reusing the size given to
         * setCaptureSize or setCanvasRect, so callers pass the size on every call.
         */
        @JvmStatic
        external fun drawPreviewImage(ptr:Long, width: Int, height: Int)

        @JvmStatic
        external fun readCanvasData(ptr:Long, width: Int, height: Int)

        /**
         *  销毁运行在JNI层的渲染线程
         */
        @JvmStatic
        external fun destroyRenderThread(ptr:Long)

        /**
         *  加载二进制文件
         */
        @JvmStatic
        external fun load(ptr:Long, imagePath:String, dataPath: String): Int

        /**
         *  返回paint二进制文件的总大小
         */
        @JvmStatic
        external fun getPaintFileSize(ptr:Long): Long

        /**
         * Needs no engine handle and works from a binary file path, so it can run without a render
         * thread. image_ids and image_paths are passed as two separate arrays; no length check
         * happens on the Kotlin side.
         */
        @JvmStatic
        external fun changeImagePathById(binary_path:String, image_ids: Array<String>, image_paths: Array<String>, image_path: String): Boolean

        /**
         * Also handle-free: it reads from the binary file path alone and returns the strings as
         * one array.
         */
        @JvmStatic
        external fun getAllImageAddTextData(binary_path:String): Array<String>

        /**
         * 保存当前画布为二进制
         */
        @JvmStatic
        external fun save(ptr:Long, imagePath:String, dataPath:String, type: Int, maxFileSize: Long, force: Boolean = false, isKeepTopBlank: Boolean = false): Int

        /**
         * 拆分时获取已拆分的文件数量
         */
        @JvmStatic
        external fun getSplitCount(ptr:Long, paint_file:String): Pair<Int, Boolean>?

        /**
         * 拆分当前二进制文件为二进制
         */
        @JvmStatic
        external fun splitPaintFile(ptr:Long, paint_file: String, doodle_files: Array<String>, data_files: Array<String>, engineId: Long, background: Long = 0L): Boolean

        /**
         * 将二进制文件切割至每段指定高度
         */
        @JvmStatic
        external fun saveImageByHeight(ptr:Long, paint_file: String, img_file: String, save_height: Float, background: Long = 0L): Boolean

        @JvmStatic
        external fun saveCanvasRectToBitmap(ptr:Long, rect: RectF, str_flag: String, background: Long = 0L): Boolean

        /**
         * Native overload with an explicit paintViewWidth and no engine handle. It returns the
         * nested result object or null, and the two-argument Kotlin function below is built on it.
         */
        @JvmStatic
        external fun getSplitCountDetachMain(paint_file: String, splitHeight: Float, paintViewWidth: Int): OplusStylusImplement.SplitCountAndContextHeight?

        @JvmStatic
        fun getSplitCountDetachMain(paint_file: String, splitHeight: Float): Pair<Int, Boolean>? {
            // Three arguments select the external overload above, not this function, so there is
            // no recursion. The width is fixed at 1000 whatever view is in use. A null native
            // result makes the Elvis operator return null at once.
            val info = getSplitCountDetachMain(paint_file, splitHeight, 1000)
                ?: return null
            // Only mSplitCount and success are copied into the Pair, and any other data in the
            // result object is dropped. The shape matches getSplitCount, which returns the same
            // Pair<Int, Boolean>? but needs an engine handle.
            return Pair(info.mSplitCount, info.success)
        }

        /**
         * 拆分时分页滚动到的边框位置高度
         */
        @JvmStatic
        external fun preSetSplitHeight(ptr:Long, split_height: Float)

        /**
         * 保存当前画布为整张图片
         */
        @JvmStatic
        external fun savePreview(ptr:Long, imagePath:String, background: Long)


        /**
         * 保存当前画布上的绘制内容
         */
        @JvmStatic
        external fun saveDrawings(ptr:Long, imagePath:String, background: Long)

        /**
         * The bounds arrive as left, bottom, right, top, not in RectF's left, top, right, bottom
         * order, so callers must match this order exactly.
         */
        @JvmStatic
        external fun saveRelativeCanvasInfo(ptr:Long, screenShootWidth: Int, screenShootHeight: Int, left: Int,
                                            bottom: Int, right: Int, top: Int, background: Long)

        @JvmStatic
        external fun setDrawablePages(ptr:Long, page: Int, enableBDE: Boolean)

        /**
         * Unlike the get...Bitmap calls, this one takes a taskId and a RectF and reports its
         * outcome as a Boolean.
         */
        @JvmStatic
        external fun renderImage(ptr:Long, taskId:Long, bmp: Bitmap, canvasRect: RectF): Boolean

        /**
         * Separate native entry from destroyRenderThread; nothing in this file calls one from the
         * other.
         */
        @JvmStatic
        external fun exit(ptr:Long)

        /**
         * 撤销操作
         */
        @JvmStatic
        external fun undo(ptr:Long)

        /**
         * 重做操作
         */
        @JvmStatic
        external fun redo(ptr:Long)

        /**
         *  设置输入笔类型
         *  @param pen_type 输入笔类型
         */
        @JvmStatic
        external fun setBrushParams(ptr:Long, pen_type: Int, pressureEffectSenson: Float, tipEffectLength: Float)

        /**
         *  设置橡皮擦类型及尺寸
         */
        @JvmStatic
        external fun setEraser(ptr:Long, type: Int, size: Float)

        /**
         *  设置输入笔绘制尺寸
         */
        @JvmStatic
        external fun setSize(ptr:Long, size: Float)

        /**
         * Takes the same kind of Float size as setSize but is a separate native call, so setting a
         * size does not by itself draw anything through this entry.
         */
        @JvmStatic
        external fun drawSizePoint(ptr:Long, size: Float)

        /**
         *  设置选区类型
         */
        @JvmStatic
        external fun setSelector(ptr:Long)

        /**
         *  设置选区操作类型
         */
        @JvmStatic
        external fun setSelectorOperation(ptr:Long, op: Int)

        /**
         *  增加实体
         */
        @JvmStatic
        external fun addEntity(ptr:Long, id: String, extra: String, position: FloatArray, rotation: Float, scaling: FloatArray, type: Int, color: Int, bitmap: Bitmap)

        /**
         *  更新实体
         */
        @JvmStatic
        external fun updateEntity(ptr:Long, id: String, extra: String, bitmap: Bitmap)

        /**
         *  直接选中实体
         */
        @JvmStatic
        external fun directSelectEntity(ptr:Long, id: String)

        /**
         *  删除指定实体
         */
        @JvmStatic
        external fun deleteOneEntity(ptr:Long, id: String)
        /**
         *  平移选中实体
         */
        @JvmStatic
        external fun moveBy(ptr:Long, dx: Float, dy: Float)

        /**
         * The position goes in as a PointF; what was picked is read back through getter calls such
         * as menuType or getSelectedTrans.
         */
        @JvmStatic
        external fun pickEntity(ptr:Long, position: PointF)

        /**
         * The parameter is named for surface coordinates; surfaceToCanvasRect and
         * canvasToSurfaceRect convert rectangles between the two spaces.
         */
        @JvmStatic
        external fun setPastePosition(ptr:Long, surfacePos: PointF)

        /**
         * Returns a plain Boolean, with no detail about what changed.
         */
        @JvmStatic
        external fun isChanged(ptr:Long): Boolean

        /**
         * The X and Y of the rotate icon come from two separate native calls, one value per
         * crossing.
         */
        @JvmStatic
        external fun rotateIconPositionX(ptr:Long): Float

        @JvmStatic
        external fun rotateIconPositionY(ptr:Long): Float

        /**
         * menuType and the menuPosition, menuWidth, menuHeight and menuRotate getters after it
         * each return a single scalar per JNI call rather than one object.
         */
        @JvmStatic
        external fun menuType(ptr:Long): Int

        @JvmStatic
        external fun menuPositionX(ptr:Long): Float

        @JvmStatic
        external fun menuPositionY(ptr:Long): Float

        @JvmStatic
        external fun menuWidthValue(ptr:Long): Float

        @JvmStatic
        external fun menuHeightValue(ptr:Long): Float

        @JvmStatic
        external fun menuRotateValue(ptr:Long): Float

        /**
         * Returns an Int count from the native side, with no Kotlin-side caching.
         */
        @JvmStatic
        external fun getImageCount(ptr:Long): Int

        /**
         * Declared nullable, so Kotlin callers must handle a null DrawObject for the given id.
         */
        @JvmStatic
        external fun getOneEntityByID(ptr:Long, id: String): OplusStylusImplement.DrawObject?

        @JvmStatic
        external fun getLoadedStatus(ptr:Long): Int

        /**
         * Companion to getLoadedStatus: both report progress as an Int code whose meaning is
         * defined on the native side.
         */
        @JvmStatic
        external fun getSavedStatus(ptr:Long): Int

        /**
         * A single Boolean selects between stylus and non-stylus input for the whole engine.
         */
        @JvmStatic
        external fun setInputType(ptr:Long, isStylus: Boolean)

        /**
         * Pairs with getMinScaleFactor; setMaxScaleFactor below pairs with getMaxScaleFactor.
         */
        @JvmStatic
        external fun setMinScaleFactor(ptr:Long, scale: Float)

        @JvmStatic
        external fun setMaxScaleFactor(ptr:Long, scale: Float)

        /**
         * Toggles on-canvas drawing of bounds; showDoodleBlockBounds below does the same for its
         * own bounds.
         */
        @JvmStatic
        external fun showCanvasBounds(ptr:Long, enable: Boolean)

        @JvmStatic
        external fun showDoodleBlockBounds(ptr:Long, enable: Boolean)

        @JvmStatic
        external fun setSlideSpeedWhenSelecting(ptr:Long, speed: Float)

        /**
         * Sets the content translation and scale; getContentOffsetX, getContentOffsetY and
         * getContentScale read them back. initContentTrans is a separate call with the same
         * arguments.
         */
        @JvmStatic
        external fun setContentTrans(ptr:Long, x: Float, y: Float, scale: Float)

        /**
         * Has the same three-float shape as setContentTrans but is a separate native entry.
         */
        @JvmStatic
        external fun setImageViewTrans(ptr:Long, x: Float, y: Float, scale: Float)


        /**
         * 引擎增加日志输出文件路径
         */
        @JvmStatic
        external fun setEngineLogPath(ptr:Long, sdk_log_path: String)

        /**
         * 设置平滑滤波参数
         */
        @JvmStatic
        external fun setSmoothFilterInfo(ptr:Long, windowSize: Int, radius: Float)

        /**
         * 传递触摸事件
         */
        @JvmStatic
        external fun touchEvent(ptr:Long, type:Int, time:Long, fingers:Int, count: Int, points: FloatArray)

        /**
         * 刷新引擎画布渲染
         */
        @JvmStatic
        external fun refreshScreen(ptr:Long)

        /**
         * 设置渲染引擎刷新率
         */
        @JvmStatic
        external fun setRefreshRate(ptr:Long, refresh: Float)

        /**
         * 通知引擎view的size更新
         */
        @JvmStatic
        external fun setPaintViewSize(ptr:Long, width: Int, height: Int)

        /**
         * 通知引擎画布surface创建/更新/销毁
         */
        @JvmStatic
        external fun surfaceCreated(ptr:Long, surface: Surface?)

        /**
         * Takes the same arguments as surfaceCreated, and both accept a null Surface in their
         * declared types.
         */
        @JvmStatic
        external fun surfaceCreatedNoWait(ptr:Long, surface: Surface?)

        /**
         * Same signature as surfaceCreated; surfaceChangedNoWait below is its counterpart.
         */
        @JvmStatic
        external fun surfaceChanged(ptr:Long, surface: Surface?)

        @JvmStatic
        external fun surfaceChangedNoWait(ptr:Long, surface: Surface?)

        /**
         * Takes no Surface at all, whereas surfaceDestroyedWithSurface below passes a nullable
         * one.
         */
        @JvmStatic
        external fun surfaceDestroyed(ptr:Long)

        @JvmStatic
        external fun surfaceDestroyedWithSurface(ptr:Long, surface: Surface?)

        /**
         * 设置画笔类型、尺寸与颜色
         */
        @JvmStatic
        external fun setPaintType(ptr:Long, type: Int,
                                  size: Float,
                                  r: Float,
                                  g: Float,
                                  b: Float,
                                  a: Float,
                                  geometryType: Int)

        /**
         * 设置画布背景图片
         */
        @JvmStatic
        external fun setBackground(ptr:Long, bitmap: Bitmap)

        /**
         * 设置颜色
         */
        @JvmStatic
        external fun setColor(ptr:Long, r: Float, g: Float, b: Float)
        /**
         * Unlike setColor, which takes only r, g and b, this call also carries an alpha component.
         */
        @JvmStatic
        external fun changeSelectedColor(ptr:Long, r: Float, g: Float, b: Float, a: Float)

        /**
         * 屏幕坐标映射至画布坐标
         */
        @JvmStatic
        external fun surfaceToCanvasRect(ptr:Long, rect: RectF): RectF

        /**
         * 画布坐标映射至屏幕坐标
         */
        @JvmStatic
        external fun canvasToSurfaceRect(ptr:Long, rect: RectF): RectF

        /**
         * Takes a single Float increment, with no paired getter in this file.
         */
        @JvmStatic
        external fun setMoveableIncrement(ptr:Long, inc: Float)

        /**
         * 设置顶部留白高度
         */
        @JvmStatic
        external fun setTopBlank(ptr:Long, height: Float)

        /**
         * 获取顶部留白高度
         */
        @JvmStatic
        external fun getTopBlank(ptr:Long): Float

        /**
         * Boolean switch forwarded as given.
         */
        @JvmStatic
        external fun setNeedCorrectRect(ptr:Long, need: Boolean)

        /**
         * 是否处于选中状态
         */
        @JvmStatic
        external fun isSelectedState(ptr:Long): Boolean

        /**
         * The size is passed as a PointF, a pair of floats; initCanvasSize below uses the same
         * form.
         */
        @JvmStatic
        external fun initMoveableSize(ptr:Long, size: PointF)

        @JvmStatic
        external fun initCanvasSize(ptr:Long, size: PointF)

        /**
         * Same arguments as setContentTrans under a separate init entry.
         */
        @JvmStatic
        external fun initContentTrans(ptr:Long, x: Float, y: Float, scale: Float)

        /**
         * Same arguments as setImageViewTrans under a separate init entry.
         */
        @JvmStatic
        external fun initImageViewTrans(ptr:Long, x: Float, y: Float, scale: Float)

        /**
         * 设置暗色主题
         */
        @JvmStatic
        external fun setDarkTheme(ptr:Long, theme: Boolean)

        /**
         * Sits beside the scroll calls rollStart, rolling, rollEnd and scrollContentByY.
         */
        @JvmStatic
        external fun resetScrollStatus(ptr:Long)

        /**
         * Boolean status flag forwarded as given.
         */
        @JvmStatic
        external fun setPaintDrawLineStatus(ptr:Long, drawLine: Boolean)

        /**
         * Boolean status flag forwarded as given.
         */
        @JvmStatic
        external fun setPlacedAtBottomStatus(ptr:Long, placedAtBottom: Boolean)

        /**
         * 设置是否仅允许手写笔绘制
         */
        @JvmStatic
        external fun setOnlyStylusDrawing(ptr:Long, onlyStylus: Boolean)

        /**
         * The name and parameter are kept as spelled.
         */
        @JvmStatic
        external fun setEarseMarkOnly(ptr:Long, erase_mark_only: Boolean)

        /**
         * 启用手指缩放
         */
        @JvmStatic
        external fun setFingerZoomEnabled(ptr:Long, fingerZoom: Boolean)

        /**
         * Boolean switch forwarded as given.
         */
        @JvmStatic
        external fun setPostFrameCallbackEnabled(ptr:Long, enabled: Boolean)

        /**
         * 设置缩放吸附系数
         */
        @JvmStatic
        external fun setScalingSnapFactor(ptr:Long, scalingSnapFactor: Float)

        /**
         * 设置透明度
         */
        @JvmStatic
        external fun setAlpha(ptr:Long, alpha: Float)

        /**
         * 扩展画布
         */
        @JvmStatic
        external fun extendCanvas(ptr:Long, dy: Float, extendUp: Boolean = false)

        /**
         * Unlike extendCanvas, extendUp has no default here, so every caller passes it.
         */
        @JvmStatic
        external fun extendDrawableRect(ptr:Long, dy: Float, extendUp: Boolean)

        /**
         * 结束滚动
         */
        @JvmStatic
        external fun rollEnd(ptr:Long)

        /**
         * 按Y方向滚动内容
         */
        @JvmStatic
        external fun scrollContentByY(ptr:Long, scroll_height: Float, needRefresh: Boolean)

        /**
         * 将命令队列flush至gpu，并且同步阻塞
         */
        @JvmStatic
        external fun flushAndWait(ptr:Long)

        /**
         * 开始滚动
         */
        @JvmStatic
        external fun rollStart(ptr:Long, terminateTouchPattern: Boolean)

        /**
         * 滚动中
         */
        @JvmStatic
        external fun rolling(ptr:Long, step: Float, extendCanvas: Boolean, needSync: Boolean)

        /**
         * clipboard是否为空
         */
        @JvmStatic
        external fun clipboardEmpty(ptr:Long): Boolean

        /**
         * getUndoStatus and getRedoStatus below each return a Boolean that callers can check
         * before calling undo or redo.
         */
        @JvmStatic
        external fun getUndoStatus(ptr:Long): Boolean

        @JvmStatic
        external fun getRedoStatus(ptr:Long): Boolean

        /**
         * Takes only the handle; any input comes from native state.
         */
        @JvmStatic
        external fun shapeRegular(ptr:Long)

        /**
         * 强制清除画布内容
         */
        @JvmStatic
        external fun clear(ptr:Long)

        /**
         * 设置当前最大文档高度
         */
        @JvmStatic
        external fun setMaxDoodleHeight(ptr:Long, max_height: Float)

        /**
         * 获取当前最大文档高度
         */
        @JvmStatic
        external fun getMaxDoodleHeight(ptr:Long): Float

        /**
         * 获取当前最大画布高度
         */
        @JvmStatic
        external fun getMaxPaintHeight(ptr:Long): Int


        /**
         * 获取当前画布高度
         */
        @JvmStatic
        external fun getCanvasHeight(ptr:Long): Int

        /**
         * 获取画布总高度
         */
        @JvmStatic
        external fun getPaintHeight(ptr:Long): Int

        /**
         * Int height, separate from getCanvasHeight and getPaintHeight.
         */
        @JvmStatic
        external fun getDisplayHeight(ptr:Long): Int

        /**
         * The result has three levels: an outer array holding arrays of FloatArray. The layout of
         * each innermost FloatArray is set on the native side.
         */
        @JvmStatic
        external fun getDisplayStrokes(ptr:Long): Array<Array<FloatArray>>


        /**
         * 获取当前画布最小缩放
         */
        @JvmStatic
        external fun getMinScaleFactor(ptr:Long): Float

        /**
         * 获取当前画布最大缩放
         */
        @JvmStatic
        external fun getMaxScaleFactor(ptr:Long): Float

        /**
         * 获取当前内容缩放
         */
        @JvmStatic
        external fun getContentScale(ptr:Long): Float

        /**
         * 获取当前内容X偏移
         */
        @JvmStatic
        external fun getContentOffsetX(ptr:Long): Float

        /**
         * 获取当前内容Y偏移
         */
        @JvmStatic
        external fun getContentOffsetY(ptr:Long): Float

        /**
         * 设置最小和最大滚动高度
         */
        @JvmStatic
        external fun setMinAndMaxScrollHeight(ptr:Long, min_height: Int, max_height: Int)

        /**
         * Returns the information as a single String.
         */
        @JvmStatic
        external fun getTrackInfo(ptr:Long): String

        /**
         * Boolean switch beside setMinScaleFactor and setMaxScaleFactor.
         */
        @JvmStatic
        external fun setUnlimitedScale(ptr:Long, enable: Boolean)

        /**
         * 判断画布内容是否为空
         */
        @JvmStatic
        external fun isContentEmpty(ptr:Long): Boolean

        /**
         * Takes only the handle, like refreshScreen, but is a separate native entry.
         */
        @JvmStatic
        external fun invalidate(ptr:Long)

        /**
         * setBackground hands a Bitmap across JNI; this is the separate call named for releasing a
         * global reference, and nothing in this file calls it automatically.
         */
        @JvmStatic
        external fun releaseBackGroundGlobalRef(ptr:Long)

        /**
         * Returns the drawable area in surface coordinates; getDrawableCanvasRect below returns it
         * in canvas coordinates.
         */
        @JvmStatic
        external fun getDrawableSurfaceRect(ptr:Long): RectF

        @JvmStatic
        external fun getDrawableCanvasRect(ptr:Long): RectF

        /**
         * Returns the range as a RectF.
         */
        @JvmStatic
        external fun getDoodleContextRange(ptr:Long): RectF

        /**
         * Declared non-null and returns an OplusStylusImplement.RectTransform.
         */
        @JvmStatic
        external fun getSelectedTrans(ptr:Long): OplusStylusImplement.RectTransform

        // is there more content for new page in binary file
        @JvmStatic
        external fun isThereMore(width: Int, height: Int, dataPath: String): Int

        /**
         * Takes only the handle and returns nothing.
         */
        @JvmStatic
        external fun enableOverlay(ptr:Long)
    }
}
