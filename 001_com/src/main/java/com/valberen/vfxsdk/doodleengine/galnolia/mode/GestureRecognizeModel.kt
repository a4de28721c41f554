/*
 * Recognises a single pen stroke as a gesture through a handwriting engine editor. createEditor
 * asks RecognizeManager for an editor built from fixed gesture parameters. Its callback stores the
 * editor, attaches a listener that only logs errors and loading, and opens it. getGesture turns
 * parallel coordinate arrays into engine points and runs synchronous recognition, and release
 * closes the editor, so calls go createEditor, getGesture, then release.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.mode

import android.content.Context

import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.HTREngine.sdk.ERecognitionMode
import com.galnolia.HTREngine.sdk.Params
import com.galnolia.HTREngine.sdk.RecognizeListener
import com.galnolia.HTREngine.sdk.RecognizePoint
import com.galnolia.HTREngine.sdk.editor.Editor

class GestureRecognizeModel(private var context: Context) {
    companion object {
        private const val TAG = "GestureRecognizeModel"
    }

    private var dataDir: String? = null
    private var configName: String? = null
    private var editor: Editor? = null
    /**
     * The data directory and config file name are literals here, independent of the dataDir and
     * configName fields.
     */
    private fun getParams(): Params {
        val params = Params.createInstance()
        params.setDataDir("gesture")
        params.setConfigName("gesture.conf")
        params.setMode(ERecognitionMode.MODE_ECR.value)
        params.setResultCalculate(false)
        params.setResultCoordinate(true)
        params.setWordSplitTimeLot(500)//英文手势单词拆分间距
        params.setResultAssociational(true)//是否输出单词候选
        params.setResultCandidate(true)//是否输出笔画候选
        params.setResultPartitionCoordinate(true)//是否输出候选位置信息
        params.setResultSpanProcessed(true)
        return params
    }

    /**
     * The editor field is set only when onCreated runs. Until then, getGesture returns an empty
     * string.
     */
    fun createEditor() {
        AppLogger.PAINT.d(TAG, "createEditor() ")
        RecognizeManager.getInstance().createEditor(getParams(),
            object : RecognizeManager.CreateEditorCallback {
                override fun onCreated(editor: Editor) {
                    this@GestureRecognizeModel.editor = editor
                    AppLogger.PAINT.d(TAG, "onCreated: $editor")
                    editor.setRecognizeEngineListener(object : RecognizeListener {
                        override fun onAssociationalChanged(editor: Editor, s: String) {
                        }

                        override fun onCandidateChanged(editor: Editor, s: String) {
                        }

                        override fun onContentChanged(editor: Editor, s: String) {

                        }

                        override fun onError(editor: Editor, i: Int, e: java.lang.Exception) {
                            AppLogger.PAINT.d(TAG, "onError: ${e.message} code: $i")
                        }

                        override fun onLoaded(editor: Editor) {
                            AppLogger.PAINT.d(TAG, "onLoaded: ")
                        }
                    })
                    editor.open()
                }
            })
    }

    /**
     * y and time must be at least as long as x. The first point is marked down, the last up and
     * the rest move, so three points give down, move, up, and a single point gets only down
     * because index 0 is checked first. Times are truncated to Long.
     */
    fun getGesture(
        x: DoubleArray,
        y: DoubleArray,
        time: DoubleArray
    ): String {
        val points: MutableList<RecognizePoint> = ArrayList()
        for (i in x.indices) {
            val point = RecognizePoint()
            if (i == 0) {
                point.down()
            } else if (i == x.size - 1) {
                point.up()
            } else {
                point.move()
            }
            point.x = x[i].toFloat()
            point.y = y[i].toFloat()
            point.t = time[i].toLong()
            points.add(point)
        }
        // With no editor, nothing is recognised and the result is an empty string.
        val result = editor?.syncRecognize(points) ?: ""
        AppLogger.PAINT.d(TAG, "getGesture: $result")
        return result
    }

    /**
     * Closes the editor if one was created, and does nothing otherwise.
     */
    fun release() {
        editor?.close()
    }

    /**
     * Only logs and stores the two values.
     */
    fun setRecognizeConfig(dataDir: String, configName: String) {
        AppLogger.PAINT.d(
            TAG,
            "setRecognizeConfig dataDir:$dataDir configName $configName"
        )
        this.dataDir = dataDir
        this.configName = configName
    }
}
