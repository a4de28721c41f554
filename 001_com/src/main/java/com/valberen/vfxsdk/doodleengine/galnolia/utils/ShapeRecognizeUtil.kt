/*
 * Wraps a handwriting shape-recognition engine. setShapeRecognizeParam(true) builds an
 * authorization file path under the external cache dir, creates and starts the Engine, and then
 * opens an Editor, but only if the engine already reports isValidate. recognize turns a stroke of
 * coordinates and times into down, move and up points and runs syncRecognize on that editor;
 * isShape then reads the "label" of the returned JSON. The Context is held weakly. Engine and
 * editor are created only while null, and close() releases both and drops the context, so that
 * instance can never build them again.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.content.Context
import android.text.TextUtils
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.HTREngines.shape.sdk.Engine
import com.galnolia.HTREngines.shape.sdk.EngineAuthenticateCallback
import com.galnolia.HTREngines.shape.sdk.Params
import com.galnolia.HTREngines.shape.sdk.RecognizeListener
import com.galnolia.HTREngines.shape.sdk.RecognizePoint
import com.galnolia.HTREngines.shape.sdk.editor.Editor
import com.galnolia.authlib.bean.VerifyData
import com.galnolia.penengine.sdk.operate.touch.TouchPoint
import java.io.File
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * A null context leaves contextRef null, so no engine or editor is ever created and recognize
 * always returns null.
 */
class ShapeRecognizeUtil(context: Context?) {
    companion object {
        private const val TAG = "ShapeRecognizeUtil"
        /**
         * Subdirectory of the external cache dir that holds authorize.txt.
         */
        private const val shapeRecognizeDir = "shapeRecognizeAuthorize"
    }

    /**
     * Held weakly, so the Context can still be collected; each use checks get() for null and skips
     * all work when it is gone.
     */
    private var contextRef = context?.let { WeakReference(it) }
    private var recognizeEngine: Engine? = null
    private var editor: Editor? = null
    /**
     * Passed to setDebugLevel; nothing in this class changes it, so it stays 0.
     */
    private var level: Int = 0
    /**
     * Passed to setLogDir; nothing in this class assigns it, so setLogDir receives null.
     */
    private var fileDir: String? = null

    private fun createEditor() {
        // If the engine is missing or not yet valid, this returns without an editor, and both
        // recognize overloads then return null.
        if (recognizeEngine != null && recognizeEngine!!.isValidate) {
            val beginTime = System.currentTimeMillis()
            AppLogger.PAINT.d(TAG, " createEditor start")
            if (editor == null) {
                val params = Params.createInstance()
                // If createEditor yields null, the function returns here and editor stays null.
                // The same params object is configured below and then handed to open().
                editor = recognizeEngine!!.createEditor(params) ?: return
                //设置识别模型
                params.mode = 2
                //设置资源文件路径
                params.setDataDir("shape")
                //设置模型配置文件
                params.setConfigName("shape.conf")
                //设置是否返回计算结果
                params.setResultCalculate(false)
                //设置是否返回联想字结果
                params.setResultAssociational(true)
                //设置是否返回候选字结果
                params.setResultCandidate(true)
                //设置是否返回点间结果
                params.setResultSpanProcessed(true)
                //设置是否返回坐标数据结果
                params.setResultCoordinate(true)
                //设置是否返回分区坐标结果
                params.setResultPartitionCoordinate(true)
                params.setWordSplitTimeLot(500)
                // Each callback only logs; onLoaded reports the time since beginTime, which
                // includes editor creation and configuration.
                editor!!.setRecognizeEngineListener(object : RecognizeListener {
                    override fun onLoaded(editor: Editor?) {
                        AppLogger.PAINT.d(TAG, "syncRecognize editor onLoaded . cost time:" + (System.currentTimeMillis() - beginTime))
                    }

                    override fun onError(editor: Editor?, code: Int, e: java.lang.Exception?) {
                        AppLogger.PAINT.e(TAG, "syncRecognize editor onError " + code)
                    }

                    override fun onContentChanged(editor: Editor?, s: String) {
                        AppLogger.PAINT.d(TAG, "syncRecognize editor onContentChanged " + s)
                    }

                    override fun onAssociationalChanged(editor: Editor?, s: String?) {
                        AppLogger.PAINT.d(TAG, "syncRecognize editor onAssociationalChanged " + s)
                    }

                    override fun onCandidateChanged(editor: Editor?, s: String?) {
                        AppLogger.PAINT.d(TAG, "syncRecognize editor onCandidateChanged " + s)
                    }

                })
                // Opened only once, because this whole block runs only while editor is null.
                editor!!.open(params)
            }

        }
    }

    /**
     * Does nothing if the Context was collected or an engine already exists, so repeated enables
     * reuse the first engine.
     */
    private fun createRecognizeEngine(authorizationFilePath: String) {
        val beginTime = System.currentTimeMillis()
        contextRef?.let {
            val context = it.get()
            if(context != null){
                AppLogger.PAINT.d(TAG, " createRecognizeEngine start")
                if (recognizeEngine == null) {
                    recognizeEngine = Engine.createInstance(context, authorizationFilePath)
                    recognizeEngine?.setLogDir(fileDir)
                    recognizeEngine?.setDebugLevel(level)
                    // The authentication result is only logged here. Nothing stores it;
                    // createEditor checks isValidate instead.
                    recognizeEngine?.setInitializeCallback(object : EngineAuthenticateCallback<Any> {
                        override fun onSuccess(o: Any?, s: String, s1: String) {
                            AppLogger.PAINT.d(TAG, "EngineAuthenticateCallback success")
                        }

                        override fun onError(e: java.lang.Exception, s: String) {
                            AppLogger.PAINT.e(TAG, "EngineAuthenticateCallback error : $e\n$s")
                        }
                    })
                    // The log dir, debug level and callback are all applied before start().
                    recognizeEngine?.start()
                }
                AppLogger.PAINT.d(
                    TAG,
                    " createRecognizeEngine end. cost time:" + (System.currentTimeMillis() - beginTime)
                )
            }
        }

    }

    /**
     * Closes the editor before releasing the engine it came from. Clearing contextRef means a
     * later setShapeRecognizeParam(true) does nothing. A second call finds everything null and
     * does nothing.
     */
    fun close() {
        if (editor != null) {
            editor?.close()
        }
        editor = null
        if (recognizeEngine != null) {
            recognizeEngine?.release()
        }
        recognizeEngine = null
        contextRef?.let {
            it.clear()
        }
        contextRef = null
    }

    /**
     * Takes the first comma-separated field of "label" as an integer. For example, {"label":"3,7"}
     * gives 3, which is returned as true. "0,2" gives false, and "21,4" gives false. Empty input,
     * bad JSON, a missing label or a non-numeric field also give false.
     */
    fun isShape(result: String?): Boolean {
        if (TextUtils.isEmpty(result)) {
            return false
        }
        try {
            val jsonObject = JSONObject(result!!)
            val labelBuilder = jsonObject.optString("label")
            if (TextUtils.isEmpty(labelBuilder)) {
                return false
            }
            // dropLastWhile removes only trailing empty pieces, so "3,," becomes ["3"]. A leading
            // empty piece stays and makes toInt throw, which is caught.
            val split = labelBuilder.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (split.isEmpty()) {
                return false
            }
            val code = split[0].toInt()
            // Code 21 is rejected even though it is positive.
            if (code == 21) {
                AppLogger.PAINT.d(TAG, "is Heart-shaped, will be blocked")
                return false
            }
            return code > 0
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * Loops over x.indices, so y and time must be at least as long as x or indexing throws. Empty
     * arrays send an empty point list to syncRecognize.
     */
    fun recognize(x: DoubleArray?, y: DoubleArray?, time: DoubleArray?): String? {
        if (x == null || y == null || time == null || editor == null) {
            return null
        }
        var res: String? = null
        val points: MutableList<RecognizePoint> = ArrayList()
        for (i in x.indices) {
            val point = RecognizePoint()
            // For three samples the points are down, move, up. A single sample only gets down,
            // because the i == 0 branch is checked first.
            if (i == 0) {
                // Coordinates are narrowed to Float and times are truncated to Long.
                point.down(x[i].toFloat(), y[i].toFloat(), time[i].toLong())
            } else if (i == (x.size - 1)) {
                point.up(x[i].toFloat(), y[i].toFloat(), time[i].toLong())
            } else {
                point.move(x[i].toFloat(), y[i].toFloat(), time[i].toLong())
            }
            points.add(point)
        }
        res = editor?.syncRecognize(points)
        AppLogger.PAINT.d(TAG, "syncRecognize shape s: " + res)
        return res
    }

    /**
     * Passing false does nothing; it neither closes nor disables an engine that is already
     * running.
     */
    fun setShapeRecognizeParam(enable: Boolean) {
        if (enable) {
            contextRef?.let {
                val context = it.get()
                if(context != null){
                    // Builds <externalCacheDir>/shapeRecognizeAuthorize/authorize.txt; mkdirs
                    // makes sure the directory exists.
                    val dirString = context.externalCacheDir?.absolutePath + File.separator + shapeRecognizeDir
                    val dir = File(dirString)
                    dir.mkdirs()
                    val authorizationFilePath = File(dir, "authorize.txt").absolutePath
                    val verifyData = VerifyData()
                    verifyData.appid = Constant.appId
                    verifyData.publicKey = Constant.publicKey
                    verifyData.setOfflineStr(Constant.offlineStr)
                    // The engine must be created first, because createEditor requires a valid
                    // engine.
                    createRecognizeEngine(authorizationFilePath)
                    createEditor()
                }
            }

        }
    }

    /**
     * Does the same conversion as the public overload, but for TouchPoint input, whose fields are
     * passed without conversion. An empty array returns null here instead of being sent to the
     * engine.
     */
    private fun recognize(points: Array<TouchPoint>?): String? {
        if (editor == null || points == null || points.isEmpty()) {
            return null
        }
        val recognizePoints: MutableList<RecognizePoint> = arrayListOf()
        for (i in points.indices) {
            val point = RecognizePoint()
            if (i == 0) {
                point.down(points[i].x, points[i].y, points[i].time)
            } else if (i == (points.size - 1)) {
                point.up(points[i].x, points[i].y, points[i].time)
            } else {
                point.move(points[i].x, points[i].y, points[i].time)
            }
            recognizePoints.add(point)
        }
        var result = editor!!.syncRecognize(recognizePoints)
        return result
    }

}
