/*
 * Builds, opens and configures a handwriting note engine for a context, and reports the engine's
 * verification and error callbacks to a caller-supplied listener. initEngine first asks
 * createVerifyInfo for the app id, device id type and an authorization file path under the
 * external cache. It creates the engine and opens it, then sets the group id, write mode, canvas
 * visibility and a log file from getAieLogPath. The steps run inside runCatching, so a throw at
 * any step is logged and yields null instead of propagating. The listener is held weakly and is
 * never kept alive by the engine's callback object.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.auth

import android.content.Context

import com.valberen.vfxsdk.doodleengine.galnolia.base.IEngineVerifyListener
import com.valberen.vfxsdk.doodleengine.galnolia.utils.Constant
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.authlib.bean.DeviceIdType
import com.galnolia.penengine.sdk.engine.IErrorListener
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.engine.VerifyInfo
import com.galnolia.penengine.sdk.engine.Version
import com.galnolia.penengine.sdk.engine.WriteEngine
import com.galnolia.penengine.sdk.operate.touch.OperatorMode

import java.io.File
import java.lang.ref.WeakReference

object GalnoliaAuthManager {
    private const val TAG = "GalnoliaAuthManager"

    /**
     * Returns null without touching the engine when context is null. Otherwise it returns the
     * configured engine, or null if anything threw. Both onError and onVerify forward to
     * listener.onVerify, so the listener can tell errors from verification only by the code.
     */
    @JvmStatic
    fun initEngine(context: Context?,
                   groupId: Int, listener: IEngineVerifyListener): INoteEngine? {
        AppLogger.PAINT.d(TAG, "initEngine: create WriteEngine start")
        if (context == null) {
            AppLogger.PAINT.e(TAG, "initEngine: error, context is null ")
            return null
        }
        val start = System.currentTimeMillis()
        // If the listener has been garbage collected, later engine callbacks are dropped silently
        // through get()?.
        val weakListener = WeakReference(listener)
        val res = runCatching {
            val writeEngine: INoteEngine = WriteEngine.createNoteEngine(context,
                    createVerifyInfo(context), object : IErrorListener {
                override fun onError(code: Int, msg: String) {
                    AppLogger.PAINT.e(TAG, "initEngine onError: [$code] msg:$msg")
                    weakListener.get()?.onVerify(code, msg)
                }

                override fun onVerify(code: Int, msg: String) {
                    AppLogger.PAINT.d(TAG, "initEngine: writeEngine success $code $msg")
                    weakListener.get()?.onVerify(code, msg)
                }

            })
            // Configuration is applied only after open, on the engine instance that is returned.
            writeEngine.open()
            writeEngine.groupId = groupId
            writeEngine.getTouchOperator().setOperatorMode(OperatorMode.WRITE_MODE)
            writeEngine.getCanvasOperator().setVisible(true)
            writeEngine.setLog(3, getAieLogPath(context))// 开 aie 的日志
            return@runCatching writeEngine
        }
        // Logs only the failure message. The caller just sees null.
        res.exceptionOrNull()?.also {
            AppLogger.PAINT.e(TAG, "initEngine: createWriteEngine error ${it.message}")
        }

        // Logs the creation time in milliseconds, the group id, the engine hash and the SDK
        // version name, but only on success.
        res.getOrNull()?.also {
            AppLogger.PAINT.d(
                    TAG,
                    "initEngine: createWriteEngine time = ${System.currentTimeMillis() - start}ms, groupId =" +
                            " $groupId, " + "hashcode = ${it.hashCode()}, V ${Version.getVersionName()}"
            )
        }


        return res.getOrNull()
    }

    /**
     * Only builds the path recognizeAuthorize/authorize.txt under the external cache. Unlike
     * getAieLogPath, it creates neither the directory nor the file.
     */
    fun createVerifyInfo(context: Context): VerifyInfo {
        val entSrcFilePath =
                context.externalCacheDir?.absolutePath + File.separator + "recognizeAuthorize"
        val entFile = File(entSrcFilePath, "authorize.txt")
        val verifyInfo = VerifyInfo(entFile.absolutePath)
        // 1)、注册获取的appId
        verifyInfo.appId = Constant.appId
        // The device is identified by the Android ID type, passed as its raw value.
        verifyInfo.deviceIdType = DeviceIdType.ANDROID_ID.value
        return verifyInfo
    }

    /**
     * Creates the aie directory under the external cache if it is missing, ignoring the mkdirs
     * result. It returns the path of log.txt there without creating the file.
     */
    fun getAieLogPath(context: Context): String {
        val dir = File(
                context.externalCacheDir?.absolutePath + File.separator + "aie"
        )
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val f = File(dir, "log.txt")
        return f.absolutePath
    }

}
