package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.widget.Toast
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.base.LayoutMode
import com.valberen.vfxsdk.doodleengine.galnolia.global.GlobalVariable
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.listener.IInitListener
import com.valberen.vfxsdk.doodleengine.galnolia.utils.NaiNbiHelper
import com.valberen.vfxsdk.doodleengine.galnolia.utils.PredictHandler
import com.valberen.vfxsdk.doodleengine.galnolia.utils.UpperScreenThreadHandler
import com.valberen.vfxsdk.doodleengine.galnolia.view.EditDrawView
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.galnolia.view.model.IInkViewModel
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView
import com.valberen.vfxsdk.doodleengine.view.PaintSurfaceView
import com.valberen.vfxsdk.doodleengine.view.PaintTextureView
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.data.SelectBeautyGroup
import com.galnolia.penengine.sdk.operate.canvas.DarkModeMenu
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.PenProp
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 新笔触引擎接入类  galnolia 新笔触
 */

class GalnoliaStylusImplement : StylusInterface {
    private lateinit var context : Context
    internal lateinit var mPaintViewListener: MutableList<PaintViewListener>

    //手写笔画区域
    internal var inkView: InkView? = null

    //绘图功能核心类
    internal var inkFunc: InkFunc? = null
    internal var lastMenuAction: Int = 0
    internal var isDarkMode: Boolean = false
    internal lateinit var handler: Handler
    private var naiNbiHelper: NaiNbiHelper? = null
    private var naiListData: List<SelectBeautyGroup>? = null
    internal var recoDataType: Int = -1
    private var inkViewInitialized = false
    private var onSurfaceAdded: ((PaintSurfaceView?, PaintTextureView?, PaintEditBgView?) -> Unit)? = null
    private val originCurveList = listOf<ICurve>()
    private val unSupportCurveList = listOf<IData>()

    //用于显示编辑操作的画面的view
    internal var mEditDrawView: EditDrawView? = null
    private var mEngineSurface: Surface? = null
    internal var canvasRendRectManager: CanvasRendRectManager? = null

    //监听滚动信号，包括放大缩小
    internal var mScrollListener: ScrollListener? = null

    private var predictHandler: PredictHandler? = null

    private var authDone: Boolean = false
    internal var visibleWidth: Int = 0
    internal var visibleHeight: Int = 0
    private var paintViewWidth: Int = 0
    private var paintViewHeight: Int = 0
    private var upperScreenThreadHandler: UpperScreenThreadHandler? = null
    private var adapterFontDownLoadListener: IDownloadListener? = null

    // 是否正在书写（笔触按下为true，取消为false）
    private var writeState = AtomicBoolean(false)

    private fun initInkView(context: Context) {
        val layoutMode = LayoutMode.INFINITE_VERTICAL
        val layerMode = LayerMode.layerModel1
        AppLogger.PAINT.d(TAG, "initInkView: layoutMode:$layoutMode, layerMode:$layerMode" + " thread:"  + Thread.currentThread().name)

        // 设置view生命周期监听
        inkView?.setInkViewListener(object : IInkViewModel.IInkViewListener {
            override fun onSurfaceChange(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                AppLogger.PAINT.d(TAG, "galnolia IInkViewListener: $width, $height")
                visibleWidth = width
                visibleHeight = height
            }

            override fun onInitAndSetVisibleSizeFinish() {
            }

            override fun canVisibleSizeChanged(
                width: Int
            ): Boolean {
                return true
            }

            override fun onVisibleSizeChanged(width: Int, height: Int) {
            }

            override fun onViewRefresh(
                width: Int,
                height: Int
            ) {
            }
        })

        //设置recognizeCallback
        inkView?.setRecognizeCallback(object : InkView.RecognizeCallback {

            override fun onTouchState(state: Int) {
                /* 笔触状态：
            * 0 笔触按下
            * 1 笔触取消
            */
                AppLogger.PAINT.d(TAG, "onTouchState: state$state")
                // The same tag is passed for both down and cancel, so the mixture writing flag is
                // toggled for this inkFunc only; a null inkFunc passes a null tag.
                val tag = inkFunc?.tag
                when (state) {
                    0 -> {
                        RecognizeManager.getInstance().setWritingForMixture(tag, true)
                        writeState.set(true)
                    }

                    1 -> {
                        // Cancel also tells the view to drop the current write before the writing
                        // flags are cleared.
                        inkView?.setCancelWrite(true)
                        RecognizeManager.getInstance().setWritingForMixture(tag, false)
                        writeState.set(false)
                    }

                    else -> {}

                }
            }

            override fun onRecognize(list: List<List<PointF>>) {

            }

            //更新回调（刷新Preview内容）
            override fun onUpdateCall() {
                val scaleInfo: ScaleInfo? = inkFunc?.lastScale
                val scale = scaleInfo?.scale
                AppLogger.PAINT.d(TAG, "onUpdateCall: $scale")
                if (scale != null) {
                    mScrollListener?.onScaleChanged(scale)
                }
            }

            override fun onCanvasHandleFinish() {
            }

            override fun onRecognizeConfigChanged(type: Int) {

            }
        })



        // The recognize-finish callback clears the writing flag only when no stroke is in
        // progress; writeState is set to true on touch state 0 and false on state 1, so a finish
        // that lands mid-stroke leaves RecognizeManager marked as writing.
        inkFunc?.setRecognizeFinishBlock {
            AppLogger.PAINT.d(TAG, "onRecognizeDataFinish writeState:${writeState.get()}")
            if (!writeState.get()) {
                resetIsWriting(false)
            }
        }

        //设置PEN画布 参数有 （p0:画布模式，p1：分层模式，p2：画布区域管理类，p3：初始化监听器）
        //如果传null，则画布区域为inkView宽高
        inkView?.init(
                layoutMode,
                layerMode, canvasRendRectManager,
                object : IInitListener {
                    override fun onWriteUP() {
                    }

                    // Runs once the engine has finished initializing; everything below needs a
                    // live inkFunc, so it cannot move ahead of init.
                    override fun onFinish() {
                        // 通知PaintEditBgView加入渲染树
                        AppLogger.PAINT.d(TAG, "onFinish: init engine")
                        onSurfaceAdded?.let { it(null, null, inkView?.getInkViewModel()?.getPaintEditBgView()) }
                        //  旧画笔接口，跟随sunia和jwcg，第一个参数true代表启动书写，false代表启动笔刷
                        inkFunc?.modifyPencilStyle(false)
                        // 设置画布监听器（监听笔迹变化）
                        inkFunc?.setCanvasStateListener(InitInkViewCanvasStateListener(this@GalnoliaStylusImplement, context))

                        // The same factor is pushed to both inkFunc and the global InkSDK so they
                        // stay in step.
                        setBeautifyPenWidthFactor(0.7f)
                        //设置展示时 bitmap素材的最大缓存数量
                        inkFunc?.setBitmapMaxNum(30)
                        // 设置是否使用Text Span（区分不同文本）
                        inkFunc?.setUseSpanned(true)
                        //开启选中内容的轮廓显示
                        inkFunc?.enableSelectedContour(true)
                        if (isDarkMode) {
                            // 设置夜间模式
                            inkFunc?.setDarkMode(DarkModeMenu.MODE_HSL)
                        } else {
                            inkFunc?.setDarkMode(DarkModeMenu.NONE)
                        }
                        //启用中等文本行间距
                        InkSDK.setEnableTextLineSpaceMedium(true)
                        //设置选择数量的限制
                        setSelectLimit()

                        //初始化完成
                        upperScreenThreadHandler = inkView?.getUpperScreenThreadHandler()
                        // Initialization is complete only when both inkViewInitialized and
                        // authDone are true; checkInitialized runs here and the helper features
                        // start only if authDone was already set.
                        inkViewInitialized = true

                        // authDone is set at the end of initInkView, after init is called, so if
                        // onFinish fires synchronously inside init this check sees authDone false
                        // and the assist features are not enabled.
                        checkInitialized()


                        predictHandler = PredictHandler(context.applicationContext)
                        // The same estimate parameters drive both the predict handler and inkFunc,
                        // so prediction on both paths uses one trace length, history count and
                        // time window.
                        val estimateParams = EstimateParams(
                            ESTIMATE_MINI_TRACE,
                            ESTIMATE_HISTORY_COUNT,
                            ESTIMATE_TIME,
                            false
                        )
                        predictHandler?.enableEstimate(true, estimateParams)
                        predictHandler?.enableLittleEstimate(false)
                        inkFunc?.enableEstimate(true, estimateParams)
                    }
                }
        )

        mEditDrawView = inkView?.getEditDrawView()
        inkFunc?.getContentScale()?.let { mEditDrawView?.setEraserScale(it) }
        inkFunc?.let {
            mEditDrawView?.setInkFunc(it)
        }
        canvasRendRectManager?.let {
            inkFunc?.setCanvasRendRectManager(it)
        }
        //编辑操作画面的监听

        mEditDrawView?.setListener(object : EditDrawView.EditDrawListener {
            override fun showSelectMenu(selectType: Int, selectRectF: SelectRectF) {
                AppLogger.PAINT.d(TAG, "showSelectMenu " + Thread.currentThread().name +"， recoDataType = $recoDataType" + ", lastMenuAction = $lastMenuAction")
                // A layer move (to top or bottom) brings up the select menu again; that one call
                // is consumed by resetting lastMenuAction to -1 instead of running recognition.
                if (lastMenuAction == LassoOperation.BOTTOM_LAYER.ordinal || lastMenuAction == LassoOperation.TOP_LAYER.ordinal) {
                    lastMenuAction = -1
                } else {
                    changeSelectStatus(selectType)
                }
            }

            override fun showPasteMenu(type: Int, x: Float, y: Float) {
                AppLogger.PAINT.d(TAG, "showPasteMenu")
                // The on-screen location is read but not used; the paste point stored is the raw x
                // and y from the callback.
                val showPasteMenuOffset = IntArray(2)
                mEditDrawView?.getLocationOnScreen(showPasteMenuOffset)
                GlobalVariable.pastePoint.set(x.toFloat(), y.toFloat())
                inkFunc?.selectEditFunc?.setMenuType(MenuType.Paste)
                onMenuChanged()
            }

            override fun reset() {
                AppLogger.PAINT.d(TAG, "reset")
                inkFunc?.selectEditFunc?.menuType = MenuType.Cancel
                onMenuChanged()
            }
        })

        setListener()
        // authDone is set last, after the surface is cleared and the listeners are attached.
        mEngineSurface = null
        authDone = true

        // The helper and its listener are created after init is called, so an onFinish that fires
        // synchronously finds naiNbiHelper still null and skips the assist setup.
        naiNbiHelper = NaiNbiHelper(context)
        naiNbiHelper?.initNai()
        naiNbiHelper?.setNaiNbiListener(naiNbiListener)
    }

    // 缩放信息是否为初始状态（无缩放、无偏移）
    internal fun ScaleInfo.isEmpty(): Boolean {
        // True only when the scale is exactly 1 and every offset and centre value is exactly 0;
        // any tiny float drift counts as non-empty.
        return scale == 1.0f && offsetX == 0.0f && offsetY == 0.0f
                && scaleCenterX == 0.0f && scaleCenterY == 0.0f
    }

    /**
     * Type 1 replaces the selection with beautified groups built from the returned data; type 2
     * draws the path and then ends the selection. Other types are ignored.
     */
    private val naiNbiListener = NaiNbiHelper.NaiNbiListener { type, data, curveIds ->

        when (type) {
            1 -> {
                // 根据曲线生成美化数据并替换
                val penProp = getSelectPenProp()
                // With null data naiListData becomes null, and replaceBeauty is still called with
                // that null list.
                naiListData = if (data != null) {
                    naiNbiHelper?.getNBIListData(
                        ToolkitModel.nbiMode,
                        data,
                        originCurveList,
                        penProp
                    )
                } else null
                AppLogger.PAINT.d(
                    TAG,
                    "naiListData?.curveData?.size: ${naiListData?.size}"
                )
                inkFunc?.selectEditFunc?.replaceBeauty(
                    naiListData, unSupportCurveList, true
                )
            }

            2 -> {
                // 绘制NBI路径后延迟结束选择
                naiNbiHelper?.onDrawNBIPath(
                    data,
                    paintViewWidth,
                    paintViewHeight,
                    inkFunc
                )
                // The 200 ms delay gives the drawn path time to show before the selection is
                // closed; it runs on handler, so handler must be initialized first.
                handler.postDelayed({
                    inkFunc?.selectEditFunc?.finishSelect(true)
                }, 200L)
            }

            else -> {}
        }
    }

    override fun onDownloadComplete(fontMode: Int, success: Boolean) {
        // Posted to handler so the toast and the adapter callback run on that handler's thread,
        // whatever thread reports the download.
        handler.post {
            if (!success) {
                Toast.makeText(context, R.string.de_download_failed_try_again_later, Toast.LENGTH_SHORT).show()
            }
            adapterFontDownLoadListener?.onDownloadComplete(fontMode, success)
        }
    }

    private fun checkInitialized() {
        if (inkViewInitialized && authDone) {
            AppLogger.PAINT.d(TAG, "绘图初始化完毕！ ${inkView?.paintEditBgView}")
            Log.d(TAG, "绘图初始化完毕！ ${inkView?.paintEditBgView}")
            naiNbiHelper?.initImageAssist()
            naiNbiHelper?.enableMult(true)
            naiNbiHelper?.enableNbi(true)
        }
    }


    private fun getSelectPenProp(): PenProp {
        val penSize = inkFunc?.getPenSize()
        val penColor = inkFunc?.getPenColor()
        val penType = inkFunc?.getPenType()
        // Missing pen values fall back to type 0, size 0 and colour 0, so a null inkFunc still
        // yields a PenProp.
        val penProp = PenProp(penType ?: 0, penSize ?: 0.0f, penColor ?: 0)
        return penProp
    }

    private fun setListener() {
        inkFunc?.let {
            it.getSelectEditFunc()?.addExternalListener {
                when(it) {
                    is SelectAPI.Event.DestroyEvent -> {
                    }
                }
            }
            it.getSelectEditFunc()?.addExternalListener(events = listOf(SelectAPI.Event.DeselectEvent::class.java)) {
                println("Main:return EditFunc getListResult nbi ${System.currentTimeMillis()}, ${((it as SelectAPI.Event.DeselectEvent).post!!.filterIsInstance<SelectBeautyGroup>())}")
            }

            it.getSelectEditHelper()?.addExternalListener(events = listOf(SelectAPI.Event.OprationDataReplaceBeautyEvent::class.java)) {
                println("Main:return getListResult EditHelper getListResult nbi ${System.currentTimeMillis()}, ${(it as SelectAPI.Event.OprationDataReplaceBeautyEvent).datas.filterIsInstance<SelectBeautyGroup>()}")

            }

            it.addExternalListener(events = listOf(InkFunc.Event.DrawingBrushEvent::class.java)) {
                AppLogger.PAINT.d(TAG, "addExternalListener: ${it.permanentChangedArea}")
            }

        }
    }

    private fun changeSelectStatus(selectType: Int) {
        when (selectType) {
            SelectType.NOT_SELECT,
            SelectType.LASSO,
            SelectType.SMART_CONV_BODY,
            SelectType.SMART_CONV_LINE,
            SelectType.ASSIST_CORRECT,
            SelectType.TEXT_BLOCK -> {
                // A pending recognition type is run once and then reset to -1, so a later menu
                // with no new request does nothing.
                if (recoDataType != -1) {
                    naiNbiHelper?.executeReco(recoDataType)

                    recoDataType = -1
                    AppLogger.PAINT.d(TAG, "showSelectMenu executeReco and reset recoDataType = $recoDataType" )
                } else {
                    AppLogger.PAINT.d(TAG, "showSelectMenu, recoDataType = $recoDataType" )
                }
            }
        }
    }

    fun setBeautifyPenWidthFactor(size: Float) {
        inkFunc?.setBeautifyPenWidthFactor(size)
        InkSDK.setBeautifyPenWidthFactor(size)
    }

    internal fun onMenuChanged() {
        AppLogger.PAINT.d(TAG, "GalnoliaStylusImplement onMenuChanged")
        // Synchronized on this so listeners are walked under the same lock that guards changes to
        // the list; the menu type is used as an index into MenuType.values(), so it must be a
        // valid ordinal.
        synchronized(this) {
            val l = mPaintViewListener.size
            for (i in 0 until l) {
                mPaintViewListener[i].onMenuChanged(
                    MenuType.values()[getMenuType()], 0, null, 0,
                    arrayOf(), arrayOf(), intArrayOf(), intArrayOf()
                )
            }
        }
    }

    private fun resetIsWriting(isWriting: Boolean) {
        // Both branches clear RecognizeManager's writing flag; the true branch also starts the
        // multi-gesture handling, since the action is fixed to ACTION_UP and the check always
        // passes.
        if (isWriting) {
            // 取消RecognizeManager的isWriting
            RecognizeManager.getInstance().setWriting(false)

            val action = MotionEvent.ACTION_UP
            AppLogger.PAINT.d(TAG, "onTouchAction $action")
            if (action == MotionEvent.ACTION_UP) {
                inkFunc?.multipleGestureStart()
                RecognizeManager.getInstance().setWriting(false)
            }
        } else {
            // 取消RecognizeManager的isWriting
            RecognizeManager.getInstance().setWriting(false)
        }
    }

    companion object {
        private const val TAG = "GalnoliaStylusImplement"
        /**
         * Shared across instances, so a change here affects every estimate set up after it.
         */
        var  ESTIMATE_MINI_TRACE = 20
        var  ESTIMATE_HISTORY_COUNT = 10
        var  ESTIMATE_TIME = 20
    }

}
