/*
 * Keeps a pool of handwriting-recognition editors and binds them to caller-supplied tags, then
 * routes stroke data, recognition requests, saves and loads to the editor bound to a tag. Free
 * editors sit in editorQueue, and bound ones live in editorMap next to the callback that receives
 * recognized text. bindEditor takes an editor from the tag's entry or from the pool, and
 * unbindEditor puts it back in the pool. A tag must be bound before the data, recognize, save or
 * callback methods do anything. Engine parameters are assembled by getParams and buildParamsStr,
 * and changedEditParams pushes config changes to every editor.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.mode

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.valberen.vfxsdk.doodleengine.SPHelper
import com.valberen.vfxsdk.doodleengine.galnolia.IMixtureRecognizeCallback
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.utils.Constant
import com.valberen.vfxsdk.doodleengine.galnolia.utils.ViewUtils
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.HTREngine.sdk.ERecognitionMode
import com.galnolia.HTREngine.sdk.Params
import com.galnolia.HTREngine.sdk.RecognizeListener
import com.galnolia.HTREngine.sdk.editor.BaseEditor
import com.galnolia.HTREngine.sdk.editor.Editor
import com.galnolia.penengine.sdk.data.CurveDataArray
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque

class MixtureRecognizeModel(context: Context, config: MixtureConfig) {

    companion object {
        private const val TAG = "MixtureRecognizeModel"
    }

    private var context: Context? = context

    /**
     * Shared-preferences store read by buildParamsStr for the real-time beautification flag.
     */
    val sp: SharedPreferences = context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)

    /**
     * Bound editors keyed by caller tag; ConcurrentHashMap rejects null keys and values, so every
     * lookup must be given a non-null tag.
     */
    private val editorMap = ConcurrentHashMap<Any, ObjectTagBean>()

    /**
     * Editors that have been opened but are not bound to any tag.
     */
    private val editorQueue = ConcurrentLinkedDeque<Editor>()

    private val mixtureConfig: MixtureConfig? = config

    data class ObjectTagBean(
        var editor: Editor? = null,
        var mixtureCallback: RecognizeManager.MixtureCallback? = null
    )

    /**
     * Applies the current mixtureConfig to every bound and pooled editor. It passes
     * isMixtureEnable=true, so the beautify flag comes from mixtureConfig rather than from shared
     * preferences as it does in getParams.
     */
    private fun changedEditParams() {
        editorMap.values.forEach {
            val editor = it.editor
            val params = editor?.obtainParams()
            params?.setResultCalculate(mixtureConfig?.isCalculate == true)
            params?.setKeyValuesConfig(context?.let { it1 -> buildParamsStr(it1, true) })
            it.editor?.updateParams(params)
        }

        editorQueue.forEach {
            val params = it.obtainParams()
            params.setResultCalculate(mixtureConfig?.isCalculate == true)
            params.setKeyValuesConfig(context?.let { it1 -> buildParamsStr(it1, true) })
            it.updateParams(params)
        }
    }

    /**
     * Builds the semicolon-separated key=value string given to the engine. isMixtureEnable chooses
     * whether the beautify flag comes from mixtureConfig (true) or from the
     * "real_time_beautification" preference (false). For example, with the preference set and an
     * xdpi of 320, the tail reads "enableMixtureBeatutyChars=true;dpi=320.000000;".
     */
    private fun buildParamsStr(context: Context, isMixtureEnable: Boolean = false): String {
        val enableMixtureBeautiyChars =
            if (isMixtureEnable) {
                String.format(
                    Locale.getDefault(), "enableMixtureBeatutyChars=%b;",
                    mixtureConfig?.beautify ?:false
                )
            } else {
                String.format(
                    Locale.getDefault(), "enableMixtureBeatutyChars=%b;", sp.getBoolean("real_time_beautification", false)
                )
            }
        // Applies the font index stored under "sp_type_font" (default 0) before the parameter
        // string is assembled.
        ViewUtils.setMixtureNBIFont(SPHelper.getInstance().getInt("sp_type_font", 0))
        AppLogger.PAINT.d(TAG, "enableMixtureBeautyChars = " + enableMixtureBeautiyChars +
                "， Constant.MIX_NBI_FONTNAME = " + Constant.MIX_NBI_FONTNAME)
        return (Constant.MIX_NBI_FONTNAME
                + Constant.ENABLE_MIXTURE_NTI
                + Constant.MIXTURE_BEATUTY_LENGTH
                + "enableRecBalancerChem=false;"
                + "enableMixtureRefine=true;"
                + "enableSpacingCorrect=true;"
                + "enableEndingCorrect=true;"
                + Constant.MIXTURE_BLOCK_INTERVAL_MULTIPLE
                + Constant.MIXTURE_TEXT_BEAUTY_TIME_GAP
                + Constant.MIXTURE_MATH_RESULT_TIME_GAP
                + enableMixtureBeautiyChars
                + String.format(Locale.US, "dpi=%f;", context.resources.displayMetrics.xdpi)
                ).trim()
    }

    /**
     * Does a linear scan comparing editors with equals and returns the callback of the first
     * matching entry. It returns null when the editor is unbound or no callback has been
     * registered yet.
     */
    internal fun findCallback(editor: Editor?): RecognizeManager.MixtureCallback? {
        if (editor == null) {
            return null
        }
        editorMap.forEach {
            val objectTagBean = it.value
            if (objectTagBean.editor == editor) {
                return objectTagBean.mixtureCallback
            }
        }
        return null
    }

    /**
     * The null check has to come first because containsKey on a ConcurrentHashMap throws on a null
     * key. An unknown tag also yields null.
     */
    private fun findEditor(tag: Any?): Editor? {
        if (tag == null) {
            AppLogger.PAINT.d(TAG, "findEditor: tag is null")
            return null
        }
        var bean: ObjectTagBean? = null
        var editor: Editor? = null
        if (editorMap.containsKey(tag)) {
            bean = editorMap[tag]
            if (bean == null || bean.editor == null) {
                AppLogger.PAINT.d(TAG, "bean is null 1")
            }
            editor = bean?.editor
        }
        return editor
    }

    /**
     * Unlike findEditor there is no null guard here, so the tag must be non-null. The only caller,
     * addMixtrueCallback, takes a non-null Any.
     */
    private fun findObjectTagBean(tag: Any?): ObjectTagBean? {
        var bean: ObjectTagBean? = null
        if (editorMap.containsKey(tag)) {
            bean = editorMap[tag]
            if (bean == null) {
                AppLogger.PAINT.d(TAG, "bean is null 2")
            }
        }
        return bean
    }

    /**
     * For a bound tag this reuses its editor. Otherwise it takes one from the pool, creating one
     * first when the pool is empty.
     */
    private fun findOrCreateEditor(tag: Any?): Editor? {
        var editor: Editor?
        AppLogger.PAINT.d(TAG, "findOrCreateEditor")
        if (tag != null && editorMap.containsKey(tag)) {
            val bean: ObjectTagBean? = editorMap[tag]
            if (bean != null && bean.editor != null) {
                editor = bean.editor
            } else {
                editor = bean?.editor
                AppLogger.PAINT.d(TAG, "bean is null 3")
            }
        } else {
            if (editorQueue.peek() == null) {
                AppLogger.PAINT.d(TAG, "findOrCreateEditor createEditor")
                // The poll below finds the new editor only if onCreated has already added it to
                // the queue by the time createEditor returns.
                createEditor()
            }
            editor = editorQueue.poll()
            if (editor == null) {
                AppLogger.PAINT.d(TAG, "editor is null")
            }
        }
        return editor
    }

    /**
     * Reverse lookup from editor to tag, scanning the same way findCallback does. Result listeners
     * use it because they receive only the editor.
     */
    internal fun findTag(editor: Editor?): Any? {
        if (editor == null) {
            return null
        }
        editorMap.forEach {
            if (it.value.editor == editor) {
                return it.key
            }
        }
        return null
    }

    /**
     * Parameters for new editors: ECR mode, data loaded from the mixture_zh directory,
     * coordinates, candidates and association results on, and a 500 ms word-split time slot.
     */
    private fun getParams(): Params {
        val param = Params.createInstance()
        param.mode = ERecognitionMode.MODE_ECR.value
        param.setDataDir("mixture/conf/mixture_zh")
        param.setConfigName("mixture-zh_CN.conf")

        param.setResultCoordinate(true)
        param.setWordSplitTimeLot(500L)
        param.setResultAssociational(true)
        param.setResultCandidate(true)
        param.setResultPartitionCoordinate(true)
        param.setResultSpanProcessed(true)
        param.setResultCalculate(mixtureConfig?.isCalculate == true)
        param.setKeyValuesConfig(context?.let { buildParamsStr(it, false) }) //配置参数
        return param
    }

    // Returns the tag's editor to the pool of free editors.
    private fun removeEditor(tag: Any?): Boolean {
        // Returns true only when the tag was bound. The map entry, including its callback, is
        // dropped.
        return if (editorMap.containsKey(tag)) {
            val bean: ObjectTagBean? = editorMap.remove(tag)
            editorQueue.add(bean?.editor)
            true
        } else {
            false
        }
    }

    /**
     * state selects the stroke operation. 0 adds the points and stroke IDs, 1 deletes the listed
     * strokes, and 2 replaces them by deleting and then re-adding, so the new strokes are not
     * removed by the delete. Any other value changes nothing.
     */
    fun addDataUpdateTask(state: Int, curveDataArray: CurveDataArray, tag: Any) {
        val editor = findEditor(tag)
        AppLogger.PAINT.d(
            TAG,
            "addDataUpdateTask: state = " + state + ", tag = " + tag
        )
        if (editor == null) {
            AppLogger.PAINT.d(
                TAG,
                "editor == null"
            )
            return
        }
        AppLogger.PAINT.d(
            TAG,
            "addDataUpdateTask: " + editor.hashCode() + " state " + state + " curveDataArray addPointArr," +
                    "${curveDataArray.strokesLen} pointsLen ${curveDataArray.pointsLen}"
        )
        when (state) {
            0 -> editor.addPointsAndIDsForMixture(
                curveDataArray.xPtr,
                curveDataArray.yPtr,
                curveDataArray.tPtr,
                curveDataArray.actionPtr,
                curveDataArray.pointsLen,
                curveDataArray.strokePtr,
                curveDataArray.strokesLen
            )
            1 -> editor.deleteStrokesForMixture(
                curveDataArray.strokePtr,
                curveDataArray.strokesLen
            )
            2 -> {
                editor.deleteStrokesForMixture(
                    curveDataArray.strokePtr,
                    curveDataArray.strokesLen
                )
                editor.addPointsAndIDsForMixture(
                    curveDataArray.xPtr,
                    curveDataArray.yPtr,
                    curveDataArray.tPtr,
                    curveDataArray.actionPtr,
                    curveDataArray.pointsLen,
                    curveDataArray.strokePtr,
                    curveDataArray.strokesLen
                )
            }
        }
        // Destroys the native curve buffers after the editor has read them, so this call must stay
        // after the switch. It is skipped when no editor is bound.
        curveDataArray.destroyCurveData()
    }

    /**
     * Attaches the result callback to an already bound tag. It does nothing for an unbound tag, so
     * it must follow bindEditor.
     */
    fun addMixtrueCallback(tag: Any, mixtureCallback: RecognizeManager.MixtureCallback) {
        AppLogger.PAINT.d(TAG, "addMixtrueCallback tag = $tag, mixtureCallback = $mixtureCallback")
        val bean = findObjectTagBean(tag)
        if (bean == null) {
            AppLogger.PAINT.d(
                TAG,
                "addMixtrueCallback not found bean"
            )
            return
        }
        bean.mixtureCallback = mixtureCallback
    }

    fun addMixtureTask(
        lDataPtr: Long,
        type: Int,
        tag: Any,
        callback: IMixtureRecognizeCallback?
    ) {
        // A zero data pointer is ignored, and the callback is not notified.
        if (lDataPtr == 0L)
            return
        val editor = findEditor(tag)
        if (editor == null) {
            AppLogger.PAINT.e(
                TAG,
                "addMixtureTask error by editor is null!"
            )
            return
        }
        AppLogger.PAINT.d(
            TAG,
            "addMixtureTask start ${editor.hashCode()} type = $type , lDataPtr = $lDataPtr"
        )
        val success = editor.doInteractForMixture(lDataPtr)
        AppLogger.PAINT.d(TAG, "addMixtureTask end: $success")
        // Notified whatever success doInteractForMixture reported.
        callback?.onAddMixtureFinish(lDataPtr)
    }

    /**
     * Binds tag to an editor, clears its content and then loads filePath into it. Only a non-null
     * tag is stored in editorMap.
     */
    fun bindEditor(tag: Any?, filePath: String, listener: RecognizeManager.BindListener?) {
        AppLogger.PAINT.d(
            TAG,
            "bindEditor filePath : $filePath, tag = $tag"
        )
        val editor: Editor? = findOrCreateEditor(tag)
        var result: String? = null
        editor?.clearContent()
        if (tag != null && editorMap[tag] != null) {
            AppLogger.PAINT.e(TAG, "bindEditor: inside map")
        }
        // A fresh bean replaces any previous entry for the tag, so rebinding a bound tag drops its
        // callback and addMixtrueCallback must run again.
        val bean = ObjectTagBean()
        bean.editor = editor
        if (tag != null) {
            editorMap[tag] = bean
        }
        AppLogger.PAINT.d(
            TAG,
            "editorMap.size = ${editorMap.size}, editorQueue.size = ${editorQueue.size}"
        )
        if (!TextUtils.isEmpty(filePath)) {
            AppLogger.PAINT.d(TAG, "bindEditor: incLoadByPathForMixture start")
            result = editor?.incLoadByPathForMixture(filePath)
        }
        AppLogger.PAINT.d(TAG, "bindEditor: incLoadByPathForMixture end")
        // result is null when filePath is empty or no editor was found, and toString then passes
        // the text "null" to the listener.
        listener?.onBindSuccess(tag, result.toString())
    }

    /**
     * Clears the strokes of the bound editor but keeps the binding.
     */
    fun cleanEditor(tag: Any?) {
        if (tag == null)
            return
        val editor: BaseEditor? = findEditor(tag)
        if (editor != null) {
            editor.clearContent()
        } else {
            AppLogger.PAINT.e(
                TAG,
                "cleanEditor error by editor is null!"
            )
        }
    }

    /**
     * Asks RecognizeManager to build an editor. On creation the listener is attached, the editor
     * is opened and then pooled, so pooled editors are always already open.
     */
    fun createEditor() {
        AppLogger.PAINT.d(
            TAG,
            "createEditor start "
        )
        RecognizeManager.getInstance().createEditor(
            getParams(),
            object : RecognizeManager.CreateEditorCallback {
                override fun onCreated(editor: Editor) {
                    editor.setRecognizeEngineListener(object : RecognizeListener {
                        override fun onAssociationalChanged(editor: Editor, result: String) {
                        }

                        override fun onCandidateChanged(editor: Editor, result: String) {

                        }

                        // Results are delivered only for a bound editor that has a registered
                        // callback and a non-empty result. Otherwise the result is logged as an
                        // error and dropped.
                        override fun onContentChanged(editor: Editor, result: String) {
                            val tag: Any? = findTag(editor)
                            val callback: RecognizeManager.MixtureCallback? = findCallback(editor)
                            if (tag == null || callback == null || TextUtils.isEmpty(result)) {
                                AppLogger.PAINT.e(
                                    TAG,
                                    "onContentChanged error "
                                )
                            } else {
                                AppLogger.PAINT.d(
                                    TAG,
                                    "onContentChanged_ editor"
                                )
                                callback.onUpdateFinished(result, tag)
                            }
                        }

                        override fun onError(editor: Editor, errorCode: Int, exception: Exception?) {
                            AppLogger.PAINT.d(
                                TAG,
                                "onError p2 = ${exception?.message}"
                            )
                        }

                        override fun onLoaded(editor: Editor?) {
                            AppLogger.PAINT.d(
                                TAG,
                                "onLoaded"
                            )
                        }
                    })
                    editor.open()
                    editorQueue.add(editor)
                }
            })
        AppLogger.PAINT.d(TAG, "createEditor end")
    }

    /**
     * Ends writing mode before running page recognition, and logs the elapsed milliseconds.
     */
    fun doRecognize(tag: Any) {
        val editor: Editor? = findEditor(tag)
        if (editor == null) {
            AppLogger.PAINT.e(
                TAG,
                "doRecognize error by editor is null!"
            )
            return
        }
        val startTime = System.currentTimeMillis()
        AppLogger.PAINT.d(
            TAG,
            "doRecognize start ${editor.hashCode()}"
        )
        editor.setWritingForMixture(false)
        editor.doPageRecognize(false)
        AppLogger.PAINT.d(
            TAG,
            "doRecognize end time: ${(System.currentTimeMillis() - startTime)}ms"
        )
    }

    /**
     * Only changes mixtureConfig. Editors see the change after updateConfig, and only through
     * changedEditParams, because getParams reads beautify from preferences instead.
     */
    fun enableBeautify(enable: Boolean) {
        mixtureConfig?.beautify = enable
    }

    /**
     * Like enableBeautify, this needs updateConfig to reach existing editors. Editors created
     * later pick up the flag from getParams.
     */
    fun enableCalculate(enable: Boolean) {
        mixtureConfig?.isCalculate = enable
    }

    /**
     * True when the tag has no entry in editorMap.
     */
    fun isUnbindByTag(tag: Any): Boolean {
        val isUnbind = !editorMap.containsKey(tag)
        AppLogger.PAINT.d(TAG, "isUnbindByTag = $isUnbind, tag = $tag")
        return isUnbind
    }

    /**
     * Closes both bound and pooled editors and empties both collections. Tags must be bound again,
     * which creates new editors, before further use.
     */
    fun release() {
        editorMap.values.forEach {
            val editor: BaseEditor? = it.editor
            editor?.close()
        }
        editorMap.clear()
        while (editorQueue.peek() != null) {
            val editor: BaseEditor? = editorQueue.poll()
            editor?.close()
        }
    }

    /**
     * The listener's onSaveSuccess is called even when no editor is bound or filePath is empty.
     * The save result is only logged.
     */
    fun saveEditor(tag: Any, filePath: String, listener: RecognizeManager.BindListener?) {
        AppLogger.PAINT.d(
            TAG,
            "saveEditor:$tag, $filePath"
        )
        val editor: Editor? = findEditor(tag)
        if (editor != null) {
            if (!TextUtils.isEmpty(filePath)) {
                val flag = editor.inDoSaveForMixture(filePath)
                AppLogger.PAINT.d(
                    TAG,
                    "saveEditor inDoSaveForMixture success: $flag"
                )
            }
        } else {
            AppLogger.PAINT.e(
                TAG,
                "saveEditor error by editor is null!"
            )
        }
        listener?.onSaveSuccess(tag)
    }

    /**
     * A null tag is rejected here because findEditor would return null for it anyway.
     */
    fun setWritingForMixture(tag: Any?, isWriting: Boolean) {
        AppLogger.PAINT.d(
            TAG,
            "setWritingForMixture tag = " + tag + " ,isWriting: " + isWriting
        )
        if (tag == null) {
            AppLogger.PAINT.e(
                TAG,
                "setWritingForMixture error tag is null!"
            )
            return
        }
        val editor: Editor? = findEditor(tag)
        if (editor == null) {
            AppLogger.PAINT.e(
                TAG,
                "setWritingForMixture error by editor is null!"
            )
            return
        }
        editor.setWritingForMixture(isWriting)
    }

    fun unbindEditor(tag: Any, filePath: String, listener: RecognizeManager.BindListener?) {
        AppLogger.PAINT.d(
            TAG,
            "unbindEditor filePath: $filePath, tag: $tag"
        )
        if (findEditor(tag) != null) {
            AppLogger.PAINT.d(
                TAG,
                "unbindEditor b: ${removeEditor(tag)}"
            )
        } else {
            AppLogger.PAINT.e(
                TAG,
                "unbindEditor error by editor is null!"
            )
        }
        // Like saveEditor, this notifies the listener whether or not an editor was bound.
        listener?.onUnbindSuccess(tag)
    }

    /**
     * Re-applies mixtureConfig to all editors. Call it after enableBeautify or enableCalculate.
     */
    fun updateConfig() {
        val textMixtureConfig = mixtureConfig
        AppLogger.PAINT.d(
            TAG,
            "updateConfig mixtureConfig $textMixtureConfig"
        )
        changedEditParams()
    }
}
