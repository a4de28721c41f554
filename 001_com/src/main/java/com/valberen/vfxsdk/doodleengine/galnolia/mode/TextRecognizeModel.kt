/*
 * Recognizes a list of stroke paths as text and formulas in one synchronous call, using an editor
 * from RecognizeManager. Params built at construction use a fixed data directory, but before each
 * recognition updateTextParams swaps in the directory and config name from MixtureFilePathUtils.
 * createEditor must have delivered the editor before textForRecognize can produce content. Each
 * call clears the editor before and after recognition, so no strokes carry over between calls.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.mode

import android.content.Context
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.utils.Constant
import com.valberen.vfxsdk.doodleengine.util.MixtureFilePathUtils
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.HTREngine.sdk.Params
import com.galnolia.HTREngines.shape.sdk.RecognitionMode
import com.galnolia.HTREngine.sdk.RecognizeListener
import com.galnolia.HTREngine.sdk.RecognizePath
import com.galnolia.HTREngine.sdk.editor.Editor
import java.util.Locale

class TextRecognizeModel(private val context: Context) {
    private var editor: Editor? = null
    private var params: Params? = null
    companion object {
        private const val TAG = "TextRecognizeModel"
    }
    init {
        params = getParams()
    }

    /**
     * This uses fewer options than the mixture string. The beautify fragment comes from a global
     * that SyncRecognizeModel.buildParamsStr writes, so its value depends on whether that has run.
     * The trim drops leading and trailing characters up to a space.
     */
    private fun buildParamsStr(context: Context): String {
        return ( "enableNgram=true;enablePostProcess=true;enableTextMergeWord=true;enableMathCoveringPosition=true;enableMathDotConvertMultiplication=false;enableResultCorrectRate=true;" +
                Constant.ENABLE_MIXTURE_BEATUTYCHARS +
                Constant.ENABLE_MIXTURE_ERRORCORRECT +
                String.format(
                        Locale.US, "dpi=%f;",
                        context.resources.displayMetrics.xdpi
                )).trim { it <= ' ' }
    }

    /**
     * Unlike the mixture params, calculation is always enabled here.
     */
    private fun createParams(): Params {
        return Params.createInstance().apply {
            mode = RecognitionMode.MODE_ECR
            setDataDir("recognize/conf/zh_CN/")
            setConfigName("zh_CN.conf")
            setResultCoordinate(true)
            setWordSplitTimeLot(500L)
            setResultAssociational(true)
            setResultCandidate(true)
            setResultPartitionCoordinate(true)
            setResultSpanProcessed(true)
            setResultCalculate(true)
            setKeyValuesConfig(buildParamsStr(context))
        }
    }

    private fun getParams(): Params {
        return createParams()
    }

    /**
     * The pair's first value is used as the data dir and its second as the config name.
     */
    private fun updateTextParams() {
        val params = editor?.obtainParams()
        val data = MixtureFilePathUtils.getRecognizeFilePath(context)
        AppLogger.PAINT.d(
            TAG,
            "data.first = ${data.first}, ${data.second}",
        )
        params?.setDataDir(data.first)
        params?.setConfigName(data.second)
        params?.setKeyValuesConfig(buildParamsStr(context))
        editor?.updateParams(params)
    }

    fun createEditor() {
        if (params == null) {
            params = getParams()
        }
        RecognizeManager.getInstance().createEditor(params!!, object : RecognizeManager.CreateEditorCallback {
            override fun onCreated(editor: Editor) {
                this@TextRecognizeModel.editor = editor
                editor.setRecognizeEngineListener(object : RecognizeListener {
                    override fun onAssociationalChanged(editor: Editor, s: String) {
                    }

                    override fun onCandidateChanged(editor: Editor, s: String) {
                    }

                    override fun onContentChanged(
                        editor: Editor,
                        s: String
                    ) {
                    }

                    override fun onError(editor: Editor, i: Int, e: Exception) {
                        AppLogger.PAINT.d(TAG, "onError e = ${e.message}")
                    }

                    override fun onLoaded(editor: Editor) {
                        AppLogger.PAINT.d(TAG, "onLoaded")
                    }

                })
                editor.open()
            }
        })
    }

    fun release() {
        editor?.run {
            if (editor is Editor) {
                (editor as Editor).close()
            }
        }
    }

    /**
     * 数学公式跟文本
     */
    fun textForRecognize(recognizePaths: List<RecognizePath>?): String {

        AppLogger.PAINT.d(
            TAG,
            "syncRecognizeText: ${recognizePaths?.size ?: "null"}"
        )
        // A null or empty list returns "" without touching the editor.
        if (recognizePaths.isNullOrEmpty()) {
            return ""
        }
        var result = ""
        try {
            updateTextParams()
            editor?.clearContent()
            // Each path's points become one editor stroke, and the returned id is written back
            // into that path object, so the caller's list carries the ids afterwards.
            for (path in recognizePaths) {
                val stroke = path
                val strokeId =
                    editor?.let {
                        it.addStrokePoints(
                            stroke.points
                        )
                    }
                if (strokeId != null) {
                    stroke.setStrokeId(strokeId.toLong())
                }
            }
            editor?.doPageRecognize(true)
            // The content is read before the second clear, because clearing would discard it.
            result = editor?.content.toString()
            editor?.clearContent()
            AppLogger.PAINT.d(TAG, "syncRecognizeText result: $result")
            return result
        } catch (e: Exception) {
            AppLogger.PAINT.d(TAG, "syncRecognizeText error: ${e.message}")
        }
        return result
    }


}
