/*
 * Holds one shared recognizer that unlocks a handwriting engine with an offline authorization and
 * then hands pen data, editor bind, save and unbind requests, and settings changes to four
 * recognition models. Engine setup runs in an IO coroutine: it authorizes, creates and starts the
 * native engine, and builds the models, but the engine field is set only when the engine reports
 * success. Editor requests that arrive before that success wait in a bounded queue and are drained
 * afterwards. Most mixture-model work is posted to one recognize HandlerThread, so it runs in call
 * order. Writing-state changes go to a second thread. Callers run init before the other methods,
 * and release stops both threads and drops every model and the engine.
 */
package com.valberen.vfxsdk.doodleengine.galnolia

import com.nearme.note.activity.edit.TaskRunnable
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import com.valberen.vfxsdk.doodleengine.galnolia.mode.GestureRecognizeModel
import com.valberen.vfxsdk.doodleengine.galnolia.mode.MixtureConfig
import com.valberen.vfxsdk.doodleengine.galnolia.mode.MixtureRecognizeModel
import com.valberen.vfxsdk.doodleengine.galnolia.mode.SyncRecognizeModel
import com.valberen.vfxsdk.doodleengine.galnolia.mode.TextRecognizeModel
import com.valberen.vfxsdk.doodleengine.galnolia.utils.Constant
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.HTREngine.impl_native.EngineNative
import com.galnolia.HTREngine.sdk.Engine
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback
import com.galnolia.HTREngine.sdk.Params
import com.galnolia.HTREngine.sdk.RecognizePath
import com.galnolia.HTREngine.sdk.editor.Editor
import com.galnolia.authlib.bean.VerifyData
import com.galnolia.authlib.managers.AuthManager
import com.galnolia.penengine.sdk.data.CurveDataArray
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.touch.PenType

import android.content.SharedPreferences

import java.io.File
import java.util.concurrent.LinkedBlockingQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecognizeManager private constructor() {

    companion object {
        /** The recognize thread's step of [enableCalculate] (UiDispatchRunnable 1): the model turns calculation on or off. */
        @JvmStatic
        fun `runEnableCalculate$lambda$5`(manager: RecognizeManager, enable: Boolean) {
            manager.mixtureRecognizeModel?.enableCalculate(enable)
        }

        /** The recognize thread's data update (TaskRunnable): the curve data goes to the model. */
        @JvmStatic
        fun runAddDataUpdateTask(manager: RecognizeManager, state: Int, curveDataArray: CurveDataArray, tag: Any) {
            manager.mixtureRecognizeModel?.addDataUpdateTask(state, curveDataArray, tag)
        }

        /** The recognize thread's save that [saveEditor] posts (DelayedActionRunnable 2): the model saves the editor. */
        @JvmStatic
        fun runSaveEditor(manager: RecognizeManager, tag: Any, filePath: String, listener: BindListener?) {
            manager.mixtureRecognizeModel?.saveEditor(tag, filePath, listener)
        }


        /**
         * Read without a lock on the fast path. The volatile write makes a fully built manager
         * visible to other threads.
         */
        @Volatile
        private var instance: RecognizeManager? = null

        /**
         * Double-checked locking: the second null check inside synchronized makes concurrent first
         * calls create only one manager.
         */
        fun getInstance(): RecognizeManager {
            return instance ?: synchronized(this) {
                instance ?: RecognizeManager().also { instance = it }
            }
        }

        /**
         * Subfolder under the app's external cache dir that holds authorize.txt and the auth log.
         * initEngine and createExportAuthorize hide it behind a local File of the same name.
         */
        const val recognizeDir = "recognizeAuthorize" // 存放的文件路径

        private const val TAG = "RecognizeManager"

        /**
         * Message what for a recognize request. Its obj is the tag, so removeMessages can cancel
         * the pending recognize for just one tag.
         */
        private const val DO_RECOGNIZE = 1000

    }

    /**
     * A createEditor request saved until the engine reports success.
     */
    data class CreateEditBean(
        val params: Params,
        val callback: CreateEditorCallback
    )

    interface CreateEditorCallback {
        fun onCreated(editor: Editor)
    }

    /**
     * When the engine is null, bind, save and unbind answer at once through these callbacks
     * without doing any work. A bind answered this way passes an empty JSON string.
     */
    interface BindListener {
        fun onBindSuccess(tag: Any?, bindJson: String)
        fun onUnbindSuccess(tag: Any)
        fun onSaveSuccess(tag: Any)
    }

    interface MixtureCallback {
        fun onUpdateFinished(result: String, tag: Any?)
    }

    /**
     * Capacity 10. offer in createEditor returns false and discards a request when 10 are already
     * waiting.
     */
    private val blockingQueue = LinkedBlockingQueue<CreateEditBean>(10)

    /**
     * Both handlers are null before init and after release. Every post goes through ?., so calls
     * made then are skipped.
     */
    private var recognizeHandler: Handler? = null

    private var recognizePauseHandler: Handler? = null

    private var engine: Engine? = null

    /**
     * Set true only when an engine exists: in onSuccess, or when initEngine runs again with an
     * engine already held.
     */
    private var isSuccessInitEngine = false

    private var mixtureRecognizeModel: MixtureRecognizeModel? = null
    private var textRecognizeModel: TextRecognizeModel? = null
    private var syncRecognizeModel: SyncRecognizeModel? = null
    private var gestureRecognizeModel: GestureRecognizeModel? = null

    /**
     * Drains every waiting request on the calling thread, which is the IO coroutine or the
     * engine's success callback. The flag is set before this runs, so new createEditor calls go
     * straight to the engine instead of the queue.
     */
    private fun checkCreateEditorQueue() {
        AppLogger.PAINT.d(TAG, "checkCreateEditorQueue")
        while (true) {
            val bean = blockingQueue.peek() ?: break
            createEditor(blockingQueue.poll())
        }
    }


    /**
     * One config object is shared by the mixture and sync models. initEngine fills beautify and
     * isCalculate from preferences before it constructs them.
     */
    private val mixtureConfig = MixtureConfig()

    private fun doRecoErrorCode(recoGroupDataList: List<RecoGroupData>?) {
        if (recoGroupDataList?.isNotEmpty() == true) {
            val groupDataList = ArrayList<RecoGroupData>()
            for (recoGroupData in recoGroupDataList) {
                if (recoGroupData.mathErrorCode != 0) {
                    groupDataList.add(recoGroupData)
                }
            }

        }
    }

    /**
     * Builds a new array on each call. The same five pen type values go to both createCurveData
     * and createRecoData.
     */
    private fun getSupportCurveType(): IntArray {
        return intArrayOf(
            PenType.PEN_FOUNTAIN.value,
            PenType.PEN_CALLIGRAPHIC.value,
            PenType.PEN_INK.value,
            PenType.PEN_PENCIL.value,
            PenType.PEN_BALLPOINT.value
        )
    }

    /**
     * Starts the recognize thread and the pause thread, naming each after this manager's hash
     * code, and then authorizes and builds the engine. If context is null, initEngine returns
     * early: the threads keep running but the engine and models stay null.
     */
    fun init(context: Context? = null, callback: () -> Unit) {
        val recognizeThread = HandlerThread("Rec_Th_${hashCode()}")
        recognizeThread.start()
        recognizeHandler = object : Handler(recognizeThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    // The tag carried in obj picks which editor the model recognizes.
                    DO_RECOGNIZE -> {
                        mixtureRecognizeModel?.doRecognize(msg.obj)
                    }
                }

            }
        }

        val recognizePauseThread = HandlerThread("Rec_Pause_Th_${hashCode()}")
        recognizePauseThread.start()
        recognizePauseHandler = Handler(recognizePauseThread.looper)
        initEngine(context, callback)
    }

    /**
     * Returns early while the engine is null, which lasts until onSuccess, even if the models
     * already exist. Curve data is prepared on the caller's thread, and only the model call is
     * posted.
     */
    fun addDataUpdateTask(
        state: Int,
        curveDataArray: CurveDataArray?,
        tag: Any,
        isFinish: Boolean
    ) {
        AppLogger.PAINT.d(
            TAG,
            "addDataUpdateTask state $state isFinish $isFinish thread=${Thread.currentThread().name}"
        )
        if (engine == null) {
            AppLogger.PAINT.d(
                TAG,
                "engine is null"
            )
            return
        }
        if (curveDataArray != null) {
            curveDataArray.createCurveData(getSupportCurveType())
            // A new update cancels a recognize still pending for the same tag. For example,
            // isFinish at t=0 schedules a recognize for t=10 ms. An update at t=5 ms removes it,
            // so recognition runs only after a later call that passes isFinish=true.
            recognizeHandler?.apply {
                removeMessages(DO_RECOGNIZE, tag)
                post(TaskRunnable(this@RecognizeManager, state, curveDataArray, tag))
            }
        }
        // The data task was posted earlier in this same call, so it is queued ahead of the
        // recognize message. The 10 ms delay makes recognize run after it.
        if (isFinish) {
            // 发送识别消息
            recognizeHandler?.obtainMessage()?.apply {
                what = DO_RECOGNIZE
                obj = tag
                recognizeHandler?.sendMessageDelayed(this, 10)
            }
        }
    }

    /**
     * The model null check runs on the caller's thread. The registration itself is posted, so it
     * is ordered with the data tasks already queued.
     */
    fun addMixtrueCallback(tag: Any, mixtureCallback: MixtureCallback) {
        if (mixtureRecognizeModel == null) {
            return
        }
        AppLogger.PAINT.d(TAG, "setMixtureCallback")
        recognizeHandler?.post {
            mixtureRecognizeModel?.addMixtrueCallback(tag, mixtureCallback)
        }
    }

    /**
     * Frees the native recognition data behind the pointer once the model reports the mixture task
     * done. It keeps the array that created the pointer so it can free it.
     */
    inner class MixtureRecognizeCallback(private val infoArray: RecoDatasInfoArray) :
        IMixtureRecognizeCallback {
        override fun onAddMixtureFinish(lDataPtr: Long) {
            AppLogger.PAINT.d(TAG, "onAddMixtureFinish addMixtureTask_ lDataPtr $lDataPtr")
            infoArray.destroyRecoData(lDataPtr)
        }
    }

    /**
     * Unlike addDataUpdateTask, this does not check the engine. The native data is created on the
     * caller's thread, and only the pointer crosses to the recognize thread.
     */
    fun addMixtureTask(recoDatasInfoArray: RecoDatasInfoArray?, type: Int, tag: Any) {

        AppLogger.PAINT.d(TAG, "addMixtureTask tag $tag")
        if (recoDatasInfoArray == null) {
            AppLogger.PAINT.e(TAG, "addMixtureTask recoDatasInfoList is null")
            return
        }

        val lDataPtr = recoDatasInfoArray.createRecoData(getSupportCurveType())

        recognizeHandler?.post {
            AppLogger.PAINT.d(TAG, "addMixtureTask_ lDataPtr $lDataPtr")
            // A zero pointer means no data was created, so nothing is handed to the model and no
            // callback will free anything.
            if (lDataPtr == 0L) {
                return@post
            }
            mixtureRecognizeModel?.addMixtureTask(
                lDataPtr, type, tag,
                MixtureRecognizeCallback(recoDatasInfoArray)
            )
        }
    }

    /**
     * With no engine, the listener gets an immediate success with an empty JSON string, but only
     * when both tag and listener are non-null. Otherwise the call returns silently.
     */
    fun bindEditor(tag: Any?, filePath: String, listener: BindListener?) {
        AppLogger.PAINT.d(TAG, "bindEditor filePath : $filePath tag $tag")

        if (engine == null) {
            AppLogger.PAINT.d(TAG, "bindEditor : engine is null")
            if (tag != null && listener != null) {
                listener?.onBindSuccess(tag, "")
            }
            return
        }
        recognizeHandler?.post {
            mixtureRecognizeModel?.bindEditor(tag, filePath, listener)
        }
    }

    /**
     * Does not check the engine. It only needs the recognize thread to exist.
     */
    fun cleanEditor(obj: Any) {
        recognizeHandler?.run {
            post {
                mixtureRecognizeModel?.cleanEditor(obj)
            }
        }
    }

    /**
     * Before success, the request is queued and the callback fires later during the drain. After
     * success, the editor is built synchronously on the caller's thread. In both cases the
     * callback is skipped if the engine returns no editor.
     */
    fun createEditor(params: Params, createEditorCallback: CreateEditorCallback) {
        AppLogger.PAINT.d(
            TAG,
            "createEditor engine = ${engine?.isValidate()}, isSuccessInitEngine = $isSuccessInitEngine"
        )
        if (engine == null || !isSuccessInitEngine) {
            val bean = CreateEditBean(params = params, callback = createEditorCallback)
            blockingQueue.offer(bean)
        } else {
            val editor = engine?.createEditor(params)
            if (editor != null) {
                createEditorCallback.onCreated(editor)
            }
        }
    }

    /**
     * Runs the same authorization as initEngine but builds no engine or models. block is called on
     * an IO thread with true whenever authorizeSync returns a result, whatever its code.
     */
    fun createExportAuthorize(context: Context,  block: (isSuccess: Boolean) -> Unit) {
        AppLogger.PAINT.d(TAG, "createExportAuthorize ${Thread.currentThread().name}")
        val recognizeDir = File(context.externalCacheDir?.absolutePath + File.separator + recognizeDir)
        recognizeDir.mkdirs()
        val verify = File(recognizeDir, "authorize.txt").absolutePath
        val verifyData = createVerifyData(recognizeDir, verify)

        CoroutineScope(Dispatchers.IO).launch {
            AuthManager.getInstance().setEnableLog(true, recognizeDir.absolutePath, "authLogUtil.txt")
            AppLogger.PAINT.d(TAG, "start createExportAuthorize ${Build.MODEL}")
            val authResultInfo = AuthManager.getInstance().authorizeSync(context, verifyData)
            if (authResultInfo != null) {
                AppLogger.PAINT.d(TAG, "createExportAuthorize callback on ${Thread.currentThread().name}, ${authResultInfo.code}, ${authResultInfo.msg}, ${authResultInfo.savePath}")
                block(true)
            } else {
                block(false)
            }
        }
    }

    /**
     * fileDir is not read. Only the auth file path and the constants fill the data.
     */
    fun createVerifyData(fileDir: File, verify: String): VerifyData {
        val verifyData = VerifyData()
        verifyData.appid = Constant.appId
        verifyData.publicKey = Constant.publicKey
        verifyData.offlineStr = Constant.offlineStr
        verifyData.savePath = verify
        return verifyData
    }

    fun enableBeautify(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableBeautify: $enable")
        recognizeHandler?.post {
            mixtureRecognizeModel?.enableBeautify(enable)
        }
    }

    fun enableCalculate(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableCalculate: $enable")
        recognizeHandler?.post { `runEnableCalculate$lambda$5`(this, enable) }
    }

    /**
     * Runs synchronously on the caller's thread. It returns an empty string when the gesture model
     * is missing or any input array is null.
     */
    fun getGesture(x: DoubleArray?, y: DoubleArray?, time: DoubleArray?): String {
        AppLogger.PAINT.d(TAG, "getGesture")
        if (gestureRecognizeModel == null || x == null || y == null || time == null) {
            return ""
        }
        return gestureRecognizeModel!!.getGesture(x, y, time)
    }

    fun initEngine(context: Context?, callback: () -> Unit) {
        AppLogger.PAINT.d(TAG, "initEngine ${Thread.currentThread().name}")
        if (context == null) {
            AppLogger.PAINT.e(TAG, "initEngine: error, context is null ")
            return
        }
        // Reset first, so createEditor calls made during a new authorization are queued instead of
        // reaching the engine.
        isSuccessInitEngine = false
        val recognizeDir =
            File(context.externalCacheDir?.absolutePath + File.separator + recognizeDir)
        recognizeDir?.mkdirs()
        val verify = File(recognizeDir, "authorize.txt").absolutePath
        val verifyData = createVerifyData(recognizeDir, verify)

        CoroutineScope(Dispatchers.IO).launch {

            AuthManager.getInstance()
                .setEnableLog(true, recognizeDir?.absolutePath, "authLogUtil.txt")
            AppLogger.PAINT.d(TAG, "start authorizeSync")
            val authResultInfo = AuthManager.getInstance().authorizeSync(context, verifyData)
            if (authResultInfo != null) {
                AppLogger.PAINT.d(TAG, "authorize callback on ${Thread.currentThread().name}, ${authResultInfo.code}, ${authResultInfo.msg}, ${authResultInfo.savePath}")
            }

            // On a repeat init, the existing engine and models are kept. The manager is marked
            // ready, the callback runs, and the queue is drained, and nothing is rebuilt.
            if (engine != null) {
                isSuccessInitEngine = true
                callback()
                checkCreateEditorQueue()
                return@launch
            }
            val tempRecognizeEngine: EngineNative
            try {
                val engineInstance = Engine.createInstance(context, verify)
                if (engineInstance is EngineNative) {
                    tempRecognizeEngine = engineInstance
                } else {
                    // Thrown inside the try, so it is only logged by the catch below. No engine or
                    // models are created in that case.
                    throw RuntimeException("识别引擎类型转换失败，如果是更新sdk，请修改if的判断条件")
                }
                tempRecognizeEngine.setDebugLevel(3)
                tempRecognizeEngine.setLogDir(recognizeDir?.absolutePath)
                tempRecognizeEngine.setInitializeCallback(object : EngineAuthenticateCallback {
                    override fun onError(e: Exception, s: String) {
                        tempRecognizeEngine.setInitializeCallback(null)
                        AppLogger.PAINT.d(TAG, "initEngine onError = ${e.message}")
                    }

                    // callback runs before the flag is set. Any createEditor it calls is still
                    // queued and is then served by the drain just after.
                    override fun onSuccess(engineS: Engine, s: String, s1: String) {
                        AppLogger.PAINT.d(
                            TAG,
                            "initEngine onSuccess : s=$s,s1=$s1,thread=${Thread.currentThread().name}"
                        )
                        this@RecognizeManager.engine = tempRecognizeEngine
                        callback()
                        isSuccessInitEngine = true
                        checkCreateEditorQueue()
                        tempRecognizeEngine.setInitializeCallback(null)
                    }
                })
                // The models are built right after start, without waiting for onSuccess, so they
                // can exist while engine is still null.
                tempRecognizeEngine.start()
                // Both settings default to false when they were never saved.
                val proPref: SharedPreferences =
                    context.getSharedPreferences("paint_tools", Context.MODE_PRIVATE)
                mixtureConfig.beautify =
                    proPref.getBoolean("real_time_beautification", false)
                mixtureConfig.isCalculate =
                    proPref.getBoolean("key_is_calculator", false)
                mixtureRecognizeModel = MixtureRecognizeModel(
                    context,
                    mixtureConfig
                )
                mixtureRecognizeModel?.createEditor()

                textRecognizeModel = TextRecognizeModel(context)
                textRecognizeModel?.createEditor()

                syncRecognizeModel = SyncRecognizeModel(context, mixtureConfig)
                syncRecognizeModel?.createEditor()

                gestureRecognizeModel = GestureRecognizeModel(context)
                gestureRecognizeModel?.createEditor()
                AppLogger.PAINT.d(
                    TAG,
                    "initEngine: createEditorFinish on ${Thread.currentThread().name}"
                )
            } catch (e: Exception) {
                AppLogger.PAINT.e(TAG, "Engine initialization failed", e)
            }

        }


    }

    /**
     * Runs synchronously on the caller's thread. It returns false when no mixture model exists.
     */
    fun isUnbindByTag(tag: Any): Boolean {
        AppLogger.PAINT.d(TAG, "isUnbindByTag tag = $tag")
        if (mixtureRecognizeModel == null) {
            return false
        }
        return mixtureRecognizeModel!!.isUnbindByTag(tag)
    }

    /**
     * Binds the given recognition path first when one is given, then reads the synced content, all
     * on the caller's thread. It returns null with no sync model.
     */
    fun loadSyncPartContent(recoPath: String?): String? {
        if (syncRecognizeModel == null) {
            return null
        }
        if (recoPath != null) {
            syncRecognizeModel!!.syncRecognizeBindEditor(recoPath)
        }
        return syncRecognizeModel!!.syncPartContentForMixture()
    }

    /**
     * Stops both threads before releasing the models, then clears the engine's callback, stops the
     * engine and releases it. The singleton itself stays in place, so init must run again before
     * further use.
     */
    fun release() {
        AppLogger.PAINT.d(TAG, "release")

        recognizePauseHandler?.looper?.quitSafely()
        recognizePauseHandler = null

        recognizeHandler?.looper?.quitSafely()
        recognizeHandler = null

        syncRecognizeModel?.release()
        syncRecognizeModel = null

        textRecognizeModel?.release()
        textRecognizeModel = null

        gestureRecognizeModel?.release()
        gestureRecognizeModel = null

        mixtureRecognizeModel?.release()
        mixtureRecognizeModel = null

        engine?.setInitializeCallback(null)
        engine?.stopEngine()
        engine?.release()
        engine = null
    }

    /**
     * With no engine, the listener is told the save succeeded at once. Otherwise the model saves
     * on the recognize thread, after any tasks already queued.
     */
    fun saveEditor(tag: Any, filePath: String, listener: BindListener?) {

        AppLogger.PAINT.d(TAG, "saveEditor : $tag filePath $filePath")
        if (engine == null) {
            AppLogger.PAINT.d(TAG, "saveEditor : engine is null")
            listener?.onSaveSuccess(tag)
            return
        }
        recognizeHandler?.post {
            mixtureRecognizeModel?.saveEditor(tag, filePath, listener)
        }
    }

    /**
     * Posted to the pause thread rather than the recognize thread, so the writing flag is not
     * queued behind recognition tasks.
     */
    fun setWritingForMixture(tag: Any?, isWriting: Boolean) {
        AppLogger.PAINT.d(TAG, "setWritingForMixture isWriting: $isWriting")
        if (recognizePauseHandler == null) {
            return
        }
        if (mixtureRecognizeModel == null) {
            return
        }
        recognizePauseHandler?.post {
            mixtureRecognizeModel?.setWritingForMixture(tag, isWriting)
        }
    }

    /**
     * Runs synchronously on the caller's thread. It returns null when no text model exists.
     */
    fun textForRecognize(recognizePaths: List<RecognizePath?>?): String? {
        AppLogger.PAINT.d(TAG, "textForRecognize start")
        if (textRecognizeModel == null) {
            return null
        }
        return textRecognizeModel!!.textForRecognize(recognizePaths as List<RecognizePath>?)
    }

    /**
     * With no engine, the listener gets onUnbindSuccess at once. Otherwise the model unbinds on
     * the recognize thread.
     */
    fun unbindEditor(tag: Any, filePath: String, listener: BindListener?) {

        AppLogger.PAINT.d(TAG, "unbindEditor filePath: $filePath tag: $tag")
        if (engine == null) {
            AppLogger.PAINT.d(TAG, "unbindEditor: engine is null")
            listener?.onUnbindSuccess(tag)
            return
        }
        recognizeHandler?.post {
            mixtureRecognizeModel?.unbindEditor(tag, filePath, listener)
        }
    }

    /**
     * Updates the mixture and sync models in one posted task. They share mixtureConfig.
     */
    fun updateConfig() {
        AppLogger.PAINT.d(TAG, "updateConfig")
        recognizeHandler?.post {
            mixtureRecognizeModel?.updateConfig()
            syncRecognizeModel?.updateConfig()
        }
    }

    /**
     * Serves one queued request during the drain. A null bean is ignored, and the callback is
     * skipped when the engine returns no editor.
     */
    private fun createEditor(bean: CreateEditBean?) {
        AppLogger.PAINT.d(TAG, "createEditor: $bean")
        if (bean == null) return
        bean.callback.apply {
            val editor = engine?.createEditor(bean.params)
            if (editor != null) {
                onCreated(editor)
            }

        }
    }
}
