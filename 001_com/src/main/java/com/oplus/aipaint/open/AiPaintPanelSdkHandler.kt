/*
 * Singleton bridge to the separate com.oplus.aipaint app. It launches the paint panel activity,
 * binds the panel service on demand and hands status and user-event callbacks to one shared
 * CallBackManager. A request id is passed along when there is one. init must run first, since
 * appContext is needed for binding, unbinding and saving the disable state. PanelServiceConnection
 * fills panelService, registers the binder callback and links a death recipient. A force stop,
 * binder death or disconnection each clear panelService, so the next attachPanelService binds
 * again. Function support comes from a disable-status integer, read from the service when bound
 * and otherwise from the locally saved value.
 */
package com.oplus.aipaint.open

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.oplus.aipaint.open.config.CallBackManager
import com.oplus.aipaint.open.config.PaintFunctionCompat
import kotlin.jvm.JvmStatic

object AiPaintPanelSdkHandler {
    /**
     * Set only by init; while it is null, isPaintFunctionSupport returns early, and onForceStop
     * and the disable-status event skip their work.
     */
    private var appContext: Application? = null

    /**
     * Non-null only between onServiceConnected and a force stop, binder death or disconnect;
     * attachPanelService reuses it instead of binding again.
     */
    private var panelService: IAiPaintPanelServiceInterface? = null
    /**
     * Stored only when bindService returned true; onForceStop unbinds with it but leaves the field
     * set.
     */
    private var serviceConnection: PanelServiceConnection? = null
    private var deathRecipient: ServiceDeathRecipient? = null

    /**
     * Shared by the static entry points and by the binder callback, which runs on binder threads.
     */
    private val callBackManager: CallBackManager = CallBackManager()

    @JvmStatic
    fun init(context: Application, callback: AiPaintCallback?, requestId: String? = "") {
        AppLogger2.debug("AiPaintPanelSdkHandler", "init requestId:$requestId")
        this.appContext = context
        callBackManager.defaultCallback = callback
        if (!requestId.isNullOrEmpty() && callback != null) {
            callBackManager.registerListener(requestId, callback)
        }
    }

    @JvmStatic
    fun startPaintPanelByActivity(
        ctx: Context,
        bundle: Bundle,
        requestId: String? = ""
    ) {
        // Stored as given, so the paint app may receive null or "".
        bundle.putString("requestId", requestId)
        val intent = Intent("com.oplus.aipaint.ACTION_AIPAINT_HOME")
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        bundle.putBoolean("isStartPanel", true)
        bundle.putString("sceneName", "note")
        // Sends the callback binder in the extras, so the paint app can reach these callbacks even
        // when the panel service is not bound.
        bundle.putBinder("methodPaintCallBack", panelServiceCallback)
        intent.putExtras(bundle)
        intent.setPackage("com.oplus.aipaint")
        // A missing or unresolvable paint app is logged here instead of reaching startActivity and
        // throwing ActivityNotFoundException.
        val resolveInfos = ctx.packageManager.queryIntentActivities(intent, 0)
        if (resolveInfos.isNotEmpty()) {
            runCatching {
                if (ctx is Activity) {
                    // Activity callers get the result back under request code 4096.
                    ctx.startActivityForResult(intent, 4096)
                } else {
                    ctx.startActivity(intent)
                }
            }.onFailure {
                AppLogger2.error(
                    "AiPaintPanelSdkHandler",
                    "startPaintPanelByActivity: error ${it.message}"
                )
            }
        } else {
            AppLogger2.error(
                "AiPaintPanelSdkHandler",
                "startPaintPanelByActivity queryIntentActivities empty"
            )
        }
    }

    @JvmStatic
    fun notifyStatus(
        requestId: String?,
        sceneName: String,
        statusCode: AiPaintStatusCode
    ) {
        // Without a request id, the state goes to onAiPaintPanelState. With one, including the
        // empty id used by onForceStop and binderDied, it goes to executeOnAiPaintPanelState for
        // that id.
        if (requestId == null) {
            callBackManager.onAiPaintPanelState(sceneName, statusCode.value, statusCode.name)
        } else {
            callBackManager.executeOnAiPaintPanelState(
                requestId,
                sceneName,
                statusCode.value,
                statusCode.name
            )
        }
    }

    /**
     * This one stub instance is the one sent in the extras, registered on connect and unregistered
     * on disconnect, so unregistering matches what was registered.
     */
    private val panelServiceCallback = PanelServiceCallback()

    /**
     * 回调service，ai paint sdk结果
     */
    class PanelServiceCallback : IAiPaintPanelServiceCallback.Stub() {

        override fun onAiPaintPanelState(sceneName: String, errorCode: Int, message: String?) {
            AppLogger2.info(
                "AiPaintPanelSdkHandler",
                "onAiPaintPanelError: $sceneName, $errorCode, $message"
            )
            callBackManager.onAiPaintPanelState(sceneName, errorCode, message)
        }

        override fun onAiPaintPanelStateEx(
            requestId: String,
            sceneName: String,
            errorCode: Int,
            message: String?
        ) {
            callBackManager.executeOnAiPaintPanelState(requestId, sceneName, errorCode, message)
        }

        override fun onUserEvent(
            sceneName: String,
            event: String,
            data: Bundle?
        ): Bundle? {
            AppLogger2.info("AiPaintPanelSdkHandler", "onUserEvent: $sceneName, $event")
            // This event is handled here: disableStatus defaults to 0 when data or the key is
            // missing, it is saved locally, and it is not forwarded to CallBackManager.
            if (event == "eventDisableStatus_v1") {
                val disableStatus = data?.getInt("disableStatus", 0) ?: 0
                appContext?.let {
                    PaintUtils.setDisableFunctionState(disableStatus, it)
                    AppLogger2.debug(
                        "AiPaintPanelSdkHandler",
                        "onUserEvent: disableStatus = $disableStatus"
                    )
                }
            } else {
                callBackManager.onUserEvent(sceneName, event)
            }
            // Neither event method returns data to the paint app.
            return null
        }

        override fun onUserEventEx(
            requestId: String, sceneName: String, event: String,
            data: Bundle?
        ): Bundle? {
            callBackManager.executeOnUserEventEx(requestId, sceneName, event)
            return null
        }

        override fun onForceStop() {
            AppLogger2.info("AiPaintPanelSdkHandler", "onForceStop: ")
            // Reported with an empty request id before unbinding, so listeners hear of the stop
            // first.
            notifyStatus("", "", AiPaintStatusCode.FORCE_STOP)
            serviceConnection?.let {
                appContext?.unbindService(it)
            }
            panelService = null
        }
    }

    private class ServiceDeathRecipient : IBinder.DeathRecipient {
        override fun binderDied() {
            AppLogger2.warning("AiPaintPanelSdkHandler", "binderDied: ")
            // Runs on a binder thread when the service process dies; the crash is reported under
            // the empty request id.
            notifyStatus("", "", AiPaintStatusCode.APP_CRASH)
            // 子进程被杀死，主进程会收到ServiceDeathRecipient回调，在这里清空panelService
            panelService = null
        }
    }

    private class PanelServiceConnection(
        private val callback: (Boolean) -> Unit
    ) : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            AppLogger2.info(
                "PanelServiceConnection",
                "onServiceConnected, name: $name, service: $service"
            )
            if (service != null) {
                // The callback is registered before the death link, so any failure in
                // registerCallback leaves the death recipient unset.
                panelService = IAiPaintPanelServiceInterface.Stub.asInterface(service).also {
                    it.registerCallback(panelServiceCallback)
                }
                val recipient = ServiceDeathRecipient()
                // The recipient is kept so onServiceDisconnected can unlink it.
                service.linkToDeath(recipient, 0)
                deathRecipient = recipient

                // true is reported only after panelService, the callback registration and the
                // death link are all in place.
                callback.invoke(true)
            } else {
                AppLogger2.error(
                    "PanelServiceConnection",
                    "onServiceConnected with null binder"
                )
                callback.invoke(false)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            AppLogger2.info("PanelServiceConnection", "onServiceDisconnected, name: $name")
            // The same bind callback gets false here even after an earlier true, so a
            // PaintSupportCallback can deliver a second map built from the locally saved state.
            callback.invoke(false)
            deathRecipient?.let {
                // Unlinking and unregistering are each wrapped so a failure is logged without
                // stopping the cleanup that ends with clearing panelService.
                runCatching {
                    panelService?.asBinder()?.unlinkToDeath(it, 0)
                }.onFailure { throwable ->
                    AppLogger2.error(
                        "PanelServiceConnection",
                        "onServiceDisconnected error: $throwable"
                    )
                }
            }
            runCatching {
                panelService?.unRegisterCallback(panelServiceCallback)
            }.onFailure { throwable ->
                AppLogger2.error(
                    "PanelServiceConnection",
                    "onServiceDisconnected error: $throwable"
                )
            }
            panelService = null
        }
    }

    @JvmStatic
    fun registerListener(requestId: String, callback: AiPaintCallback?) {
        callback?.let { callBackManager.registerListener(requestId, it) }
    }

    @JvmStatic
    fun unRegisterListener(requestId: String) {
        callBackManager.unRegisterListener(requestId)
    }

    /**
     * Binds the panel service and reports which functions of [sceneName] it supports; without the
     * service, the last state saved here is reported.
     */
    @JvmStatic
    fun isPaintFunctionSupport(sceneName: String, callback: (Map<String, Boolean>) -> Any?) {
        // Without init, the caller's callback is never invoked.
        val ctx = appContext ?: run {
            AppLogger2.error("AiPaintPanelSdkHandler", "isPaintFunctionSupport: not initialised")
            return
        }
        // PaintSupportCallback receives the bind result, and AttachPanelConnCallback forwards it
        // unchanged.
        attachPanelService(ctx, AttachPanelConnCallback(PaintSupportCallback(ctx, sceneName) { callback(it) }))
    }

    private fun attachPanelService(ctx: Application, callback: (Boolean) -> Unit) {
        // When already bound, the callback runs at once on the caller's thread; otherwise it runs
        // later from PanelServiceConnection.
        if (panelService != null) {
            callback(true)
            return
        }
        val connection = PanelServiceConnection(callback)
        val intent = Intent(IAiPaintPanelServiceInterface.DESCRIPTOR).setPackage("com.oplus.aipaint")
        // An exception from bindService counts as a failed bind, so the callback gets false right
        // away.
        val bound = runCatching { ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE) }
            .onFailure { AppLogger2.error("AiPaintPanelSdkHandler", "attachPanelService: ${it.message}") }
            .getOrDefault(false)
        if (bound) {
            serviceConnection = connection
        } else {
            callback(false)
        }
    }

    /** The paint functions that the AI paint app declares as supported, each with its label from that app. */
    @JvmStatic
    fun getKitFunctionName(context: Context): LinkedHashMap<String, PaintResource> {
        // Must run first, because it fills paintMeteInfo, which is read below.
        PaintFunctionCompat.parseMetaData(context)
        val names = LinkedHashMap<String, PaintResource>()
        // Only functions mapped to true are kept, in the map's order. Each label falls back to the
        // function key when getStringByName returns null.
        PaintFunctionCompat.paintMeteInfo.paintSupportFunction?.filterValues { it }?.keys?.forEach {
            names[it] = PaintResource(InterceptionHelper.getStringByName(context, it) ?: it)
        }
        return names
    }

    @JvmStatic
    fun collectFunctionSupport(disableStatus: Int, callback: (Map<String, Boolean>) -> Unit) {
        // Each flag is the negation of PaintUtils.isDisable for its code: 1 for "chart", 2 for
        // "style".
        callback(mutableMapOf<String, Boolean>().apply {
            put("chart", !PaintUtils.isDisable(1, disableStatus))
            put("style", !PaintUtils.isDisable(2, disableStatus))
        })
    }

    /**
     * 从service获取当前场景禁用的feature并保存到本地
     * @return disableStatus
     */
    @JvmStatic
    fun loadPaintPanelSupport(ctx: Application, sceneName: String): Int {
        // Stays 0 when panelService is null, and that 0 is then saved and timestamped as the
        // disable state. If getDisableStatus throws, nothing is saved and 0 is returned.
        var disableState = 0
        runCatching {
            panelService?.let { disableState = it.getDisableStatus(sceneName) }
            PaintUtils.setDisableFunctionState(disableState, ctx)
            PaintUtils.saveUpdateSupportPaintTime(ctx)
            AppLogger2.info(
                "AiPaintPanelSdkHandler",
                "loadPaintPanelSupport: load from service status = $disableState"
            )
        }.onFailure {
            AppLogger2.error(
                "AiPaintPanelSdkHandler",
                "loadPaintPanelSupport: load from service error ${it.message}"
            )
        }
        return disableState
    }
}
