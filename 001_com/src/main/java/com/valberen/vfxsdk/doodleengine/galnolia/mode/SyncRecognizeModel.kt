/*
 * Runs handwriting recognition in a mixed text-and-math mode through an editor obtained from
 * RecognizeManager. The constructor builds Params from the MixtureConfig, and createEditor hands
 * them to RecognizeManager, then stores and opens the editor in the callback. Until that callback
 * has run, syncRecognizeBindEditor and syncPartContentForMixture do nothing. A normal cycle binds
 * strokes loaded from a path after refreshing params and clearing old content, then reads the
 * partial result, which also clears the editor again.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.mode

import android.content.Context
import android.text.TextUtils
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.utils.Constant
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.HTREngine.sdk.ERecognitionMode
import com.galnolia.HTREngine.sdk.Params
import com.galnolia.HTREngine.sdk.RecognizeListener
import com.galnolia.HTREngine.sdk.editor.Editor
import java.util.Locale

/**
 * 通过编辑器来做伴随识别
 */
class SyncRecognizeModel(private val context: Context, config: MixtureConfig) {

    companion object {
        private const val TAG = "SyncRecognizeModel"
    }

    private var editor: com.galnolia.HTREngine.sdk.editor.Editor? = null
    private val mixtureConfig: MixtureConfig? = config
    private var params: Params? = null


    init {
        params = getParams()
    }

    /**
     * This writes the shared Constant.ENABLE_MIXTURE_BEATUTYCHARS as a side effect, and
     * TextRecognizeModel reads the same constant. For example, beautify true gives
     * "enableMixtureBeatutyChars=true;", while a null config or a null flag formats as false.
     */
    private fun buildParamsStr(context: Context): String {
        Constant.ENABLE_MIXTURE_BEATUTYCHARS = String.format(
            Locale.getDefault(),
            "enableMixtureBeatutyChars=%b;",
            mixtureConfig?.beautify
        )

        // Each fragment is a "key=value;" pair joined with no separator. The constants must keep
        // their trailing semicolon or the next key will merge into them. The dpi is formatted with
        // the US locale, so its decimal separator is always a point.
        return ( "enableNgram=true;enablePostProcess=true;enableTextMergeWord=true;enableMathCoveringPosition=true;enableMathDotConvertMultiplication=false;enableResultCorrectRate=true;" +
                Constant.MIXTURE_MATH_CANDIATES_CORRENCT_RATE +
                Constant.ENABLE_MIXTURE_BEATUTYCHARS +
                Constant.ENABLE_MIXTURE_ERRORCORRECT +
                Constant.ENABLE_MIXTURE_CANDIATES_REPLACE +
                Constant.MIXTURE_TEXT_BEAUTY_TIME_GAP +
                Constant.MIXTURE_MATH_RESULT_TIME_GAP +
                Constant.ENABLE_MIXTURE_VERTICAL_RESULT_CALCULATE +
                String.format(
                        Locale.US, "dpi=%f;",
                        context.resources.displayMetrics.xdpi
                )).trim()
    }

    /**
     * Calculation is enabled only when isCalculate is exactly true, so a null config turns it off.
     */
    private fun getParams(): Params {
        return Params.createInstance().apply {
            mode = ERecognitionMode.MODE_ECR.value
            setDataDir("mixture/conf/mixture_zh")
            setConfigName("mixture-zh_CN.conf")
            setResultCoordinate(true)
            setWordSplitTimeLot(500L)
            setResultAssociational(true)
            setResultCandidate(true)
            setResultPartitionCoordinate(true)
            setResultSpanProcessed(true)
            setResultCalculate(mixtureConfig?.isCalculate == true)
            setKeyValuesConfig(buildParamsStr(context))
        }
    }

    /**
     * Starts from the editor's current params and overwrites only the data dir, config name and
     * key-value string, so the current config and screen dpi take effect. When there is no editor,
     * nothing is updated.
     */
    private fun updateMixtureParams() {
        var params = editor?.obtainParams()
        params?.setDataDir("mixture/conf/mixture_zh")
        params?.setConfigName("mixture-zh_CN.conf")
        params?.setKeyValuesConfig(buildParamsStr(context))
        editor?.updateParams(params)
    }

    fun createEditor() {
        if (params == null) {
            params = getParams()
        }
        // params was assigned just above or in init, so the non-null assertion holds here.
        RecognizeManager.getInstance().createEditor(params!!, object : RecognizeManager.CreateEditorCallback {
            override fun onCreated(editor: com.galnolia.HTREngine.sdk.editor.Editor) {
                // The editor is stored before it is opened, so the other methods can use it as
                // soon as this callback has run.
                this@SyncRecognizeModel.editor = editor
                AppLogger.PAINT.d(
                    TAG, "editor = $editor, ${editor.isEmpty}, ${editor.isIdle}, ${editor.isClosed}" )
                editor.setRecognizeEngineListener(object : RecognizeListener {
                    override fun onAssociationalChanged(editor: com.galnolia.HTREngine.sdk.editor.Editor, s: String) {
                    }

                    override fun onCandidateChanged(editor: com.galnolia.HTREngine.sdk.editor.Editor, s: String) {
                    }

                    override fun onContentChanged(
                        editor: com.galnolia.HTREngine.sdk.editor.Editor,
                        s: String
                    ) {
                    }

                    override fun onError(editor: com.galnolia.HTREngine.sdk.editor.Editor, i: Int, e: Exception) {
                        AppLogger.PAINT.d(TAG, "onError e = ${e.message}")
                    }

                    override fun onLoaded(editor: com.galnolia.HTREngine.sdk.editor.Editor) {
                        AppLogger.PAINT.d(TAG, "onLoaded")
                    }

                })
                // The listener is set before open, so load and error events raised while opening
                // are logged.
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
     *  伴随识别获取数据
     */
    fun syncPartContentForMixture(): String? {
        // Returns null when no editor exists yet, which is different from an empty result.
        AppLogger.PAINT.d(TAG, "syncPartContentForMixture editor = $editor")
        if (editor == null) {
            return null
        }
        val ret = editor?.getPartContentForMixture("{\"type\": 2}")
        AppLogger.PAINT.d(TAG, "ret = $ret")
        // Clearing after each read means the next call returns only content that was loaded
        // afterwards.
        editor?.clearContent()
        return ret
    }

    fun syncRecognizeBindEditor(recoPath: String) {
        AppLogger.PAINT.d(TAG, "syncRecognizeBindEditor: editor $editor")
        if (editor == null) {
            return
        }
        // Params are refreshed before loading, so config changes apply to this path.
        updateMixtureParams()
        editor?.clearContent()
        // An empty path still leaves the editor cleared, so a following sync reads nothing from
        // earlier strokes.
        if (!TextUtils.isEmpty(recoPath)) {
            editor?.incLoadByPathForMixture(recoPath)
        }
        AppLogger.PAINT.d(TAG, "syncRecognizeBindEditor: incLoadByPathForMixture end")
    }

    /**
     * Rebuilds params from the fields of the MixtureConfig given to the constructor, as they read
     * now.
     */
    fun updateConfig() {
        AppLogger.PAINT.d(TAG, "updateConfig mixtureConfig $mixtureConfig")
        updateMixtureParams()
    }

}
