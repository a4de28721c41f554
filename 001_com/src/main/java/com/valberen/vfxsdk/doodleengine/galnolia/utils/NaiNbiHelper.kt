/*
 * Connects the pen engine's curves to two handwriting engines: NAI, which matches recognized
 * strokes to a font and returns an NAIResult, and NBI, which turns that result into beautified
 * axis paths asynchronously. initNai opens font streams and starts NAI, and its callback then
 * starts NBI. Callers convert curves with hweToHwr, pass them to startNai, then call startNbiTask
 * with a task id. The tag stored for that id in a concurrent map lets the NBI callback send
 * results to the listener. Returned paths become preview curve data for pasting, or are grouped by
 * the ids of their source curves.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import com.valberen.vfxsdk.doodleengine.font.FontDataList
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.select.InkSelectEditFunc
import com.valberen.vfxsdk.doodleengine.galnolia.view.NaiParametersBean
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.HTREngine.sdk.RecognizePath
import com.galnolia.HTREngine.sdk.RecognizePoint
import com.galnolia.common.bean.NAIResult
import com.galnolia.common.exception.NAIException
import com.galnolia.common.util.HWRUtil
import com.galnolia.nai.sdk.NAICallback
import com.galnolia.nai.sdk.NAIEngineManager
import com.galnolia.nbi.sdk.NBIAxisPath
import com.galnolia.nbi.sdk.NBIAxisPoint
import com.galnolia.nbi.sdk.NBICallbackV2
import com.galnolia.nbi.sdk.NBIEngineManagerV2
import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.data.IPoint
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.data.PreViewCurveData
import com.galnolia.penengine.sdk.data.SelectBeautyGroup
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Each instance has its own tag map and counter, so NBI results match only tasks started through
 * this instance.
 */
class NaiNbiHelper(private val context: Context) {

    companion object {
        /**
         * These task ids are the keys of the tag map and the taskType reported to NaiNbiListener.
         */
        const val TASK_SELECT_BEAUTIFY = 1
        const val TASK_PASTE_BEAUTIFY = 2
        const val TASK_CONVERT_TEXT = 3
        private const val TAG = "NaiNbiHelper"

        /** Whether the item passes the filter (Java Predicate adapter). */
        @JvmStatic
        fun testPredicate(item: Any?, filter: (Any?) -> Boolean): Boolean = filter(item)
    }

    private var naiNbiListener: NaiNbiListener? = null
    /**
     * Maps a task id to the newest tag issued for it. Starting the same task again replaces the
     * tag, so results still arriving from the earlier run are ignored.
     */
    private val concurrentHashMap = ConcurrentHashMap<Int, Long>()
    /**
     * Tag source shared by all tasks; it starts at 0, so the first tag issued is 1 and tags never
     * repeat within an instance.
     */
    private val atomicLong = AtomicLong()
    private var penType = PenType.PEN_FOUNTAIN.value
    private var penColor = Color.BLACK
    private var alpha = 100
    private var penSize = 10f
    /**
     * Set by startNai: -1 on success, 0 when NAI reports NEGATIVE7, and 1 for NEGATIVE6 or any
     * other failure.
     */
    var graffitiType: Int = -1
        private set

    /**
     * Keys are id lists compared by content, so paths with equal source id lists land in the same
     * group.
     */
    private var groupMap = HashMap<List<Long>, SelectBeautyGroup>()

    // NAI Callback for engine loading status notifications
    private val naiCallback: NAICallback = object : NAICallback() {
        // NBI is started on error as well as on load, so every NAI start attempt that reaches its
        // callback also starts NBI.
        override fun onError(e: Exception) {
            AppLogger.PAINT.d(TAG, "naiCallback onError = ${e.message}")
            startNBI() //引擎启动，通知开启
        }

        override fun onLoad() {
            AppLogger.PAINT.d(TAG, "naiCallback onLoad")
            startNBI() //引擎启动，通知开启
        }
    }

    /**
     * The NBI parameter comes from the shared NaiParametersBean for the current
     * ToolkitModel.nbiMode, and is null when no bean exists. drawNBIPathCallback is registered
     * here as the receiver of results.
     */
    fun startNBI() {
        val naiParametersBean = NaiParametersBean.getNaiParametersBean()
        NBIEngineManagerV2.getInstance().start(
            context,
            ViewUtils.getAuthorizeFile(context),
            naiParametersBean?.getNBIParameter(ToolkitModel.nbiMode),
            drawNBIPathCallback
        )
    }

    private val drawNBIPathCallback: NBICallbackV2 = object : NBICallbackV2 {
            override fun onCancel() {
                AppLogger.PAINT.e(TAG, "drawNBIPathCallbackV2 onCancel")
            }

            // The tag is checked against the newest select-beautify tag first, then the paste tag;
            // a tag matching neither is dropped. For example, with select at tag 3 and paste at
            // tag 4, a result with tag 4 is reported as TASK_PASTE_BEAUTIFY.
            override fun onDrawNBIPath(
                tag: Long,
                list: List<NBIAxisPath>,
                list1: List<NBIAxisPath>
            ) {
                AppLogger.PAINT.d(TAG, "drawNBIPathCallback onDrawNBIPath list.size = ${list.size}")
                if (naiNbiListener == null) {
                    return
                }

                val selectBeautifyTag = concurrentHashMap[TASK_SELECT_BEAUTIFY]
                val positiveNbiTag = concurrentHashMap[TASK_PASTE_BEAUTIFY]

                if (selectBeautifyTag != null && selectBeautifyTag == tag) {
                    naiNbiListener?.onResult(TASK_SELECT_BEAUTIFY, list, list1)
                } else if (positiveNbiTag != null && positiveNbiTag == tag) {
                    naiNbiListener?.onResult(TASK_PASTE_BEAUTIFY, list, list1)
                }
            }

            override fun onError(e: Exception) {
                AppLogger.PAINT.e(TAG, "drawNBIPathCallbackV2 onError ${e.message}")
            }

            override fun onLoad() {
                AppLogger.PAINT.e(TAG, "drawNBIPathCallbackV2 onLoad")
            }
        }

    /**
     * Builds ListData from valid paths and pastes it via UnitConversionHelper, centred below the
     * current selection if there is one. Coordinates are divided by ratio = screenWidth / 1000;
     * with a width of 1080 the ratio is 1.08, so a point at x 540 is stored at 500.
     */
    fun onDrawNBIPath(
        nbiAxisPathList: List<NBIAxisPath?>?, screenWidth: Int, screenHeight: Int,
        cInkFunc: InkFunc?
    ) {
        if (nbiAxisPathList == null || cInkFunc == null) {
            return
        }
        val prop = PenProp(PenType.PEN_INK.value, Color.BLACK, 3f, 100)
        val data = ListData()
        data.curveData = ArrayList()
        val ratio = screenWidth / 1000f
        // The RectF starts inverted, so the first point sets every side and the bounds cover
        // only the path data.
        val newDataRectF = RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        for (nbiAxisPath in nbiAxisPathList) {
            if (nbiAxisPath != null && nbiAxisPath.isValidate) {
                nbiAxisPath2AIEPath(
                    nbiAxisPath,
                    prop,
                    data.curveData,
                    newDataRectF, ratio
                )
            }
        }
        // When no path was valid, left is still Float.MAX_VALUE, so the rectangle is emptied and
        // the pasted size is 0 by 0.
        if (newDataRectF.left > newDataRectF.right) newDataRectF.setEmpty()
        // The bounds were gathered in raw path units, so dividing here and multiplying by ratio
        // below passes the raw width and height to the paste.
        newDataRectF.left /= ratio
        newDataRectF.right /= ratio
        newDataRectF.top /= ratio
        newDataRectF.bottom /= ratio

        AppLogger.PAINT.d(
            TAG, "newDataRectF.width()= " + newDataRectF.width() + ",newDataRectF.height()= " +
                    newDataRectF.height()
        )
        //如果有选中内容，则加到选中内容的下面
        val selectEditFunc: InkSelectEditFunc? = cInkFunc.selectEditFunc
        val selectBound: SelectRectF? = selectEditFunc?.selectRect
        // Null when nothing is selected.
        val selectRectF: SelectRectF? = selectBound?.let { UnitConversionHelper.getSelectRectF(it) }
        UnitConversionHelper.onPasteToBottomCenter(
            selectRectF,
            newDataRectF.width() * ratio,
            newDataRectF.height() * ratio,
            screenWidth,
            screenHeight,
            cInkFunc,
            data
        )
    }

    /**
     * The first pass finds the widest point and widens the shared bounds in raw units. The second
     * pass stores each point scaled by 1/ratio, with a size factor of w / maxW, so the widest
     * point gets 1. For example, w 6 with maxW 8 gives 0.75. Every curve receives the same PenProp
     * instance that is passed in.
     */
    private fun nbiAxisPath2AIEPath(
        nbiAxisPath: NBIAxisPath, lastCurveProp: PenProp,
        currentList: MutableList<PreViewCurveData.CurveData>,
        newDataRectF: RectF, ratio: Float
    ) {
        var maxW = 0f
        var minW = Float.MAX_VALUE
        nbiAxisPath.nbiAxisPointList.forEach {
            val w = it.w
            if (w > maxW) {
                maxW = w
            }
            if (w < minW) {
                minW = w
            }
            //记录路径的边界
            val x = it.x
            val y = it.y
            newDataRectF.left = Math.min(newDataRectF.left.toDouble(), x.toDouble()).toFloat()
            newDataRectF.right =
                Math.max(newDataRectF.right.toDouble(), x.toDouble()).toFloat()
            newDataRectF.top = Math.min(newDataRectF.top.toDouble(), y.toDouble()).toFloat()
            newDataRectF.bottom =
                Math.max(newDataRectF.bottom.toDouble(), y.toDouble()).toFloat()
        }

        val dataCurve = PreViewCurveData.CurveData()
        // Sized to the point count, and the loop fills every index.
        val aiePoints = arrayOfNulls<PreViewCurveData.SavePoint>(nbiAxisPath.nbiAxisPointList.size)
        dataCurve.penProp = lastCurveProp
        for (i in 0 until nbiAxisPath.nbiAxisPointList.size) {
            val nbiAxisPoint = nbiAxisPath.nbiAxisPointList[i]
            val savePoint = PreViewCurveData.SavePoint()
            savePoint.x = nbiAxisPoint.x / ratio
            savePoint.y = nbiAxisPoint.y / ratio
            savePoint.setSizeFactor(nbiAxisPoint.w / maxW)
            aiePoints[i] = savePoint
        }

        dataCurve.savePoints = aiePoints
        currentList.add(dataCurve)
    }


    //选中区域进行原笔迹美化
    private fun nbiAxisPath2AIEPathSelect(
        nbiAxisPath: NBIAxisPath, lastCurveProp: PenProp,
        currentList: MutableList<PreViewCurveData.CurveData?>,
        newDataRectF: RectF, originCurveList: List<ICurve>
    ) {
        // Pressure stays 1 when the path has no source ids or its first id matches no original
        // curve.
        var pressure = 1f
        val addIdList = nbiAxisPath.addIdList
        if (addIdList.isNotEmpty()) {
            val id = addIdList[0]
            val kspDataByHweId = getKspDataByHweId(id, originCurveList)
            if (kspDataByHweId != null) {
                AppLogger.PAINT.d(
                    TAG,
                    "第一笔 " + kspDataByHweId.penType + " id " + kspDataByHweId.dataId
                )
                // The style is taken from the curve matching the first source id. The passed
                // PenProp is changed in place, so later paths given the same object start from
                // these values.
                lastCurveProp.setPenType(kspDataByHweId.penType)
                lastCurveProp.penColor = kspDataByHweId.curveColor
                lastCurveProp.penColorWheel = kspDataByHweId.curveColor
                lastCurveProp.setPenAlpha(kspDataByHweId.alpha)
                lastCurveProp.penSize = kspDataByHweId.curveSaveWidth
                pressure = getAveragePressure(addIdList, originCurveList)
                // For ink, fountain and pencil pens, size is scaled by the largest size factor
                // among the source curves; a size of 10 with a largest factor of 0.8 becomes 8.
                if (
                    kspDataByHweId.penType == PenType.PEN_INK.value ||
                    kspDataByHweId.penType == PenType.PEN_FOUNTAIN.value ||
                    kspDataByHweId.penType == PenType.PEN_PENCIL.value
                ) {
                    lastCurveProp.penSize = lastCurveProp.penSize * getMaxFactor(
                        addIdList,
                        originCurveList
                    )
                }
            }
        }

        // Points stay in raw path coordinates here, unlike nbiAxisPath2AIEPath.
        nbiAxisPathToDataCurve(
            nbiAxisPath,
            lastCurveProp,
            currentList,
            newDataRectF,
            pressure
        )
    }

    //选中区域进行原笔迹美化
    fun getNBIListData(
        beautyType: Int,
        nbiAxisPathList: List<NBIAxisPath>,
        originCurveList: List<ICurve>,
        lastProp: PenProp?
    ): MutableList<SelectBeautyGroup> {
        // The map is cleared per call, so groups never carry over between calls. The returned
        // order follows HashMap iteration, not input order.
        groupMap.clear()
        val groups = mutableListOf<SelectBeautyGroup>()
        nbiAxisPathList.forEach { nbiAxisPath ->
            val addIdList = nbiAxisPath.addIdListLong
            // Two paths both with ids [5, 6] share one group holding two curves, in input order.
            var selectBeautyGroup = groupMap[addIdList]
            if (selectBeautyGroup == null) {
                selectBeautyGroup = SelectBeautyGroup()
                selectBeautyGroup.setOldIds(addIdList)
                selectBeautyGroup.dataList = mutableListOf()
                groupMap[addIdList] = selectBeautyGroup
            }
            val nbiAxisPointList = nbiAxisPath.nbiAxisPointList

            // The three arrays are parallel, with one entry per point at the same index.
            val xList = FloatArray(nbiAxisPointList.size)
            val yList = FloatArray(nbiAxisPointList.size)
            val wList = FloatArray(nbiAxisPointList.size)
            //记录画笔属性
            nbiAxisPointList.forEachIndexed { index, nbiAxisPoint ->
                xList[index] = nbiAxisPoint.x
                yList[index] = nbiAxisPoint.y
                wList[index] = nbiAxisPoint.w
            }
            val selectBeautyCurve = SelectBeautyGroup.SelectBeautyCurve()
            selectBeautyCurve.setData(xList, yList, wList)
            selectBeautyGroup.dataList?.add(selectBeautyCurve)
        }
        groups.addAll(groupMap.values)
        return groups
    }

    /**
     * Builds one curve from a path with a new PenProp built from lastCurveProp, the given average
     * pressure on every point, and bounds widened in raw units. Ballpoint points get a fixed size
     * factor of 0.5; other points get w / maxW.
     */
    private fun nbiAxisPathToDataCurve(
        nbiAxisPath: NBIAxisPath?,
        lastCurveProp: PenProp,
        currentList: MutableList<PreViewCurveData.CurveData?>?,
        newDataRectF: RectF,
        averagePressure: Float
    ) {
        val dataCurve = PreViewCurveData.CurveData()
        val nbiAxisPointList = nbiAxisPath?.nbiAxisPointList
        var maxW = 0f
        var minW = 0f
        if (nbiAxisPointList != null) {
            nbiAxisPath.nbiAxisPointList.forEach {
                val w = it.w
                if (w > maxW) {
                    maxW = w
                }
                if (w < minW) {
                    minW = w
                }
                //记录路径的边界
                val x = it.x
                val y = it.y
                if (x < newDataRectF.left) newDataRectF.left = x
                if (x > newDataRectF.right) newDataRectF.right = x
                if (y < newDataRectF.top) newDataRectF.top = y
                if (y > newDataRectF.bottom) newDataRectF.bottom = y
            }
        }
        val prop = PenProp(lastCurveProp)
        dataCurve.penProp = prop
        val aiePoints = mutableListOf<PreViewCurveData.SavePoint>()
        if (nbiAxisPath != null && nbiAxisPath.nbiAxisPointList != null) {
            nbiAxisPath.nbiAxisPointList.forEach {
                val savePoint = PreViewCurveData.SavePoint()
                savePoint.x = it.x
                savePoint.y = it.y
                savePoint.p = averagePressure
                if (prop.penType == PenType.PEN_BALLPOINT.value) {
                    savePoint.setSizeFactor(0.5f)
                } else {
                    savePoint.setSizeFactor(it.w / maxW)
                }
                aiePoints.add(savePoint)
            }
        }

        dataCurve.savePoints = aiePoints.toTypedArray()
        currentList?.add(dataCurve)
    }

    /**
     * Joins ext element 5 of each path whose first source id maps to a curve different from the
     * last matched one. Paths A(id 1), B(id 1), C(id 2) give A's text followed by C's. Paths
     * without a match are skipped and do not reset the comparison.
     */
    fun getTextContent(
        nbiAxisPathList: List<NBIAxisPath?>,
        originCurveList: List<ICurve>
    ): String {
        var selectCurve: IData? = null
        var text = ""
        nbiAxisPathList.forEach { path ->
            val addIdList = path?.addIdList ?: mutableListOf()
            if (addIdList.isNotEmpty()) {
                val id: Int = addIdList[0]
                val dataId = getKspDataByHweId(id, originCurveList)
                if (dataId != null) {
                    if (selectCurve == null || dataId.dataId != selectCurve?.dataId) {
                        text = "$text${path?.getExt()?.get(5)}"
                    }
                    selectCurve = dataId
                }
            }
        }
        return text
    }

    /**
     * Mean pressure over every point of every curve matching an id. It is 0 for an empty id list
     * and 1 when no points are found; pressures 0.4, 0.6 and 0.8 give 0.6.
     */
    private fun getAveragePressure(
        addIdList: MutableList<Int>,
        originCurveList: List<ICurve>
    ): Float {
        if (HWRUtil.isEmpty(addIdList)) return 0f
        val allPressureList = mutableListOf<Float>()
        addIdList.forEach { addId ->
            val kspData = getKspDataByHweId(addId, originCurveList) ?: return@forEach
            for (i in 0 until kspData.savePoints.size) {
                val point = kspData.savePoints[i] as IPoint
                allPressureList.add(point.pressure)
            }
        }
        if (HWRUtil.isEmpty(allPressureList)) return 1f
        var sum = 0f
        allPressureList.forEach {
            sum += it
        }
        return sum / allPressureList.size
    }

    /**
     * Largest size factor across matching curves. It starts at 0, so the result is 0 when the ids
     * are empty or nothing matches.
     */
    private fun getMaxFactor(addIdList: MutableList<Int>, originCurveList: List<ICurve>): Float {
        if (HWRUtil.isEmpty(addIdList)) return 0f
        var factor = 0f
        addIdList.forEach { addId ->
            val data = getKspDataByHweId(addId, originCurveList) ?: return@forEach
            for (i in 0 until data.savePoints.size) {
                val point = data.savePoints[i] as IPoint
                factor = Math.max(factor.toDouble(), point.sizeFactor.toDouble()).toFloat()
            }
        }
        return factor
    }

    /**
     * Linear scan that returns the first curve whose dataId equals the id, skipping nulls, or null
     * when none match.
     */
    private fun getKspDataByHweId(hweId: Int, selCurveList: List<ICurve>): ICurve? {
        return selCurveList.stream()
            .filter { data: ICurve? -> data != null && hweId == data.dataId }
            .findFirst().orElse(null)
    }

    /**
     * The font mode comes from ToolkitModel.nbiMode at call time. A null input or an unavailable
     * engine returns null and leaves graffitiType unchanged.
     */
    fun startNai(hweList: List<RecognizePath>?, nbiMode: Int): NAIResult? {
        if (hweList == null) {
            AppLogger.PAINT.e(TAG, "ANI Data is empty")
            return null
        }
        val naiEngineAvailable = NAIEngineManager.getInstance().isValidate
        val nbiModeNow = ToolkitModel.nbiMode
        val itemBean = NaiParametersBean.getItemBeanByMode(nbiModeNow)
        AppLogger.PAINT.d(
            TAG,
            "nai之前的字体mode= " + itemBean.mode + " + itemBean.getName()= " + itemBean.name
        )
        if (!naiEngineAvailable) {
            AppLogger.PAINT.e(TAG, "NAI Engine is not available")
            return null
        }

        //目前自己识别得到的hwr
        val result = NAIEngineManager.getInstance().getNAIResult(hweList, itemBean.mode)

        if (result != null && result.isSuccess()) {
            AppLogger.PAINT.d(TAG, "isSuccess")
            graffitiType = -1
            return result
        }
        AppLogger.PAINT.d(TAG, "error ${result?.exception?.message} ,e: ${result?.exception}")

        // NEGATIVE6 gives null, while NEGATIVE7 still returns the partial result so the caller can
        // beautify what was matched.
        if (result?.exception == NAIException.NEGATIVE6) {
            AppLogger.PAINT.d(TAG, "所有字符都没有找到对应的笔迹: ${result?.exception?.message}")
            graffitiType = 1
            return null
        } else if (result?.exception == NAIException.NEGATIVE7) {
            AppLogger.PAINT.d(TAG, "某些字符都没有找到对应的笔迹: ${result?.exception?.message}")
            graffitiType = 0
            return result
        }

        graffitiType = 1
        return null
    }

    /**
     * The tag is stored before doBeautifyTransform runs, so a callback arriving immediately
     * already finds its tag in the map.
     */
    fun startNbiTask(taskId: Int, naiResult: NAIResult?) {
        AppLogger.PAINT.d(TAG, "startNbiTask")
        val tag = atomicLong.addAndGet(1)
        concurrentHashMap[taskId] = tag

        NBIEngineManagerV2.getInstance().doBeautifyTransform(
            naiResult,
            tag
        )
    }

    /**
     * Curves with fewer than two points are skipped. Point status is 0 for the first point, 2 for
     * the last and 1 between, so three points give 0, 1, 2. Each path id is the curve's dataId,
     * which getKspDataByHweId later uses to map engine ids back to curves.
     */
    fun hweToHwr(hweList: List<ICurve?>): List<RecognizePath> {
        AppLogger.PAINT.d(TAG, "hweToHwr")
        val hwrResult: MutableList<RecognizePath> = ArrayList()

        //笔迹数据
        for (item in hweList) {
            val points = item?.savePoints
            if (item == null || points == null || points.size < 2) {
                continue
            }

            // hand write path point list
            val hwrPath: MutableList<RecognizePoint> = ArrayList()
            val totalAiePointSize = points.size

            for (j in 0 until totalAiePointSize) {
                val aiePoint = points[j] as IPoint
                var nStatus = 1
                if (j == 0) {
                    nStatus = 0
                } else if (j == points.size - 1) {
                    nStatus = 2
                }
                val hwrPoint =
                    RecognizePoint(aiePoint.x, aiePoint.y, System.currentTimeMillis(), nStatus)
                hwrPath.add(hwrPoint)
            }

            if (hwrPath.isNotEmpty()) {
                val hwrCurve = RecognizePath()

                hwrCurve.points.addAll(hwrPath)
                hwrCurve.id = item.dataId.toLong()
                hwrResult.add(hwrCurve)
            }
        }
        return hwrResult
    }

    /**
     * Opens the bundled font assets in a fixed order and starts the Chinese model. If any asset
     * fails to open, the error is only logged, so NAI is never started and neither is NBI.
     */
    fun initNai() {
        try {
            val fontPathList: MutableList<InputStream> = ArrayList()
            val assets = context.assets
            val font17InputStream = assets.open("nai/oppo/17/font17-eycr-20260311.hdb")
            fontPathList.add(font17InputStream)
            val font18InputStream = assets.open("nai/oppo/18/font18-eydgpr-20260311.hdb")
            fontPathList.add(font18InputStream)
            val font7InputStream = assets.open("nai/oppo/7/font7-wdpljzk-20260317.hdb")
            fontPathList.add(font7InputStream)
            val font2InputStream = assets.open("nai/oppo/2/font2-hmxs-20260206.hdb")
            fontPathList.add(font2InputStream)
            val font8InputStream = assets.open("nai/oppo/8/font8-yfbxsj-20251030.hdb")
            fontPathList.add(font8InputStream)
            val font14InputStream = assets.open("nai/oppo/14/font14-awzj-20250930.hdb")
            fontPathList.add(font14InputStream)

            // The authorization file is expected under recognizeAuthorize in the external cache
            // directory.
            val absolutePath = File(
                "${context.getExternalCacheDir()?.absolutePath}${File.separator}recognizeAuthorize",
                "authorize.txt"
            ).absolutePath

            //中文 通用模型
            NAIEngineManager.getInstance().start(
                context,
                absolutePath,
                "nai/conf/zh_CN",
                "zh_CN.conf",
                fontPathList,
                naiCallback
            )
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "initNai: please add nai font msg: ${e.message}")
        }
    }

    /**
     * Opens one stream per font in list order. An empty path or a missing file falls back to the
     * default font under filesDir. A FileNotFoundException for a given font is logged and that
     * font skipped, so the stream list can be shorter than fontList.fonts.
     */
    fun initNai(fontList: FontDataList, forceUpdateFont: Boolean = true) {
        AppLogger.PAINT.d(TAG, "initNai forceUpdateFont = $forceUpdateFont")

        // The default font is read from app files, not from assets, so it must already be copied
        // there.
        val fontAssetPath = "${context.filesDir}/doodle_style/nai/oppo/17/font17-eycr-20260311.hdb"

        try {
            val fontPathList: MutableList<InputStream> = ArrayList()
            fontList.fonts.forEach {
                if (it.filePath.isEmpty()) {
                    //使用默认字体
                    val inputStream = FileInputStream(fontAssetPath)
                    fontPathList.add(inputStream)
                } else {
                    val fontFile = File(it.filePath)
                    AppLogger.PAINT.d(TAG, "fontFile = $fontFile")
                    //使用指定字体
                    try {
                        if (fontFile.exists()) {
                            val fileInputStream = FileInputStream(fontFile)
                            fontPathList.add(fileInputStream)
                        } else {
                            //使用默认字体
                            val inputStream = FileInputStream(fontAssetPath)
                            fontPathList.add(inputStream)
                        }
                    } catch (fileNotFoundException: FileNotFoundException) {
                        AppLogger.PAINT.e(TAG, "字体文件未找到: " + fontFile.absolutePath, fileNotFoundException)
                    }
                }
            }
            AppLogger.PAINT.d(
                TAG,
                "modelDir = ${fontList.modelDir}, modelName = ${fontList.modelName}"
            )
            //语言模型
            val absolutePath = File(
                "${context.getExternalCacheDir()?.absolutePath}${File.separator}recognizeAuthorize",
                "authorize.txt"
            ).absolutePath
            NAIEngineManager.getInstance().start(
                context,
                absolutePath,
                fontList.modelDir,
                fontList.modelName,
                fontPathList,
                naiCallback,
                forceUpdateFont
            )
        } catch (e: Exception) {
            AppLogger.PAINT.e(TAG, "initNai: please add nai font msg: ${e.message}")
        }
    }

    /**
     * Passing null stops delivery, because the NBI callback returns early without a listener.
     */
    fun setNaiNbiListener(naiNbiListener: NaiNbiListener?) {
        this.naiNbiListener = naiNbiListener

    }


    /**
     * taskType is TASK_SELECT_BEAUTIFY or TASK_PASTE_BEAUTIFY. The two lists are passed on exactly
     * as NBI delivered them.
     */
    fun interface NaiNbiListener {
        fun onResult(
            taskType: Int, nbiAxisPathList: List<NBIAxisPath>?,
            errorNBIList: List<NBIAxisPath>?
        )
    }

}
