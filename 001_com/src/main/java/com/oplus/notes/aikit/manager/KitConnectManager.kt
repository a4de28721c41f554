/*
 * Single point through which the app talks to the AI writing kit SDK: starting kits, calling kit
 * methods, granting and revoking URI permissions, and routing kit responses back to screens. One
 * manager exists per process, made lazily by InstanceHolder. init must run before
 * startAIKitEntrance, because it creates the callback whose presence ensureInitialized checks.
 * Screens register request callbacks per Lifecycle in lifecycleCallbacks. refreshCallbackFor then
 * chooses which of them the shared NoteKitServiceCallback forwards to. SDK failures are caught and
 * logged rather than thrown, except the not-initialized check.
 */
package com.oplus.notes.aikit.manager

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl
import com.oplus.aiwriter.sdk.KitLog
import com.oplus.aiwriter.sdk.KitSdk
import com.oplus.aiwriter.sdk.KitSdkHandler
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.callback.AiKitRequestCallback
import com.oplus.notes.aikit.callback.NoteKitServiceCallback
import com.oplus.notes.aikit.constant.AiToolLists
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KitConnectManager {
    /**
     * The map keeps insertion order, so the fallback's lastOrNull finds the newest live entry;
     * putting an existing key again keeps its old position. Values are weak, so a stored callback
     * does not keep its screen reachable.
     */
    val lifecycleCallbacks = linkedMapOf<Lifecycle, WeakReference<AiKitRequestCallback>>()

    /**
     * Hands the callback of the given lifecycle, or else the latest one still alive, to the kit service callback.
     */
    fun refreshCallbackFor(lifecycle: Lifecycle) {
        // Before init there is no service callback to update, so nothing happens.
        val noteKitCallback = callback ?: return
        val owned = lifecycleCallbacks[lifecycle]?.get()
        // Example: A and then B are registered, and A's callback has been collected; asking for A
        // picks B. If none is alive, the target is null.
        val target =
            owned ?: lifecycleCallbacks.values.lastOrNull { it.get() != null }?.get()
        noteKitCallback.aiKitRequestCallback = target
    }

    companion object {
        val constants: InstanceHolder = InstanceHolder()

        /** The one manager, made on first use. */
        @get:JvmName("managerInstance")
        val instance: KitConnectManager
            get() = constants.getInstance()
    }

    /**
     * Double-checked locking: the volatile read skips the lock once an instance exists, and the
     * second check inside the lock stops two threads both constructing one.
     */
    class InstanceHolder {
        @Volatile
        private var instance: KitConnectManager? = null

        fun getInstance(): KitConnectManager {
            return instance ?: synchronized(this) {
                // A failing constructor is logged and rethrown; instance stays null, so the next
                // call tries again.
                instance ?: try {
                    KitConnectManager()
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.log(3,
                        "KitConnectManager", "getInstance fail , ${e.message} ")
                    throw e
                }.also { instance = it }
            }
        }
    }

    fun callKit(kitName: String, methodName: String, bundle: Bundle?) {
        // Each call launches on a fresh IO scope tied to no lifecycle, so the caller never waits
        // and nothing cancels it. Errors are logged, not returned.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                NoteLoggers.untitledLogger.log(
                    3,
                    "KitConnectManager",
                    "callKit AI Kit: kitName = $kitName  methodName:$methodName"
                )
                // With no service the call is skipped, yet the debug line below is still written.
                KitSdk.getKitService()?.callKit(kitName, methodName, bundle)
                KitLog.logDebug("AIKitSdk", "callKit: $kitName, methodName: $methodName, bundle: $bundle")
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(
                    "KitConnectManager",
                    "callKit: e = ${e.message}"
                )
            }
        }
    }

    /**
     * 调用KIT方法并接收返回结果
     */
    suspend fun callKitResult(kitName: String?, methodName: String?): Bundle? {
        return withContext(Dispatchers.IO) {
            // The kit is always called with a null bundle, so only the kit and method names reach
            // it.
            val bundle: Bundle? = null
            try {
                NoteLoggers.untitledLogger.log(
                    3,
                    "KitConnectManager",
                    "callKit AI Kit: kitName = $kitName  methodName:$methodName"
                )
                val result = KitSdk.getKitService()?.callKit(kitName, methodName, bundle)
                KitLog.logDebug("AIKitSdk", "callKit: $kitName, methodName: $methodName, bundle: $bundle")
                // Null comes back both when the service is missing and when the call throws, so
                // callers cannot tell the two apart.
                result
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(
                    "KitConnectManager",
                    "callKit: e = ${e.message}"
                )
                null
            }
        }
    }

    /**
     * 申请临时权限
     */
    fun grantTempPermissions(
        context: Context,
        uriList: List<Uri>,
        content: String?
    ): Boolean {
        var success = false
        try {
            // Receives a copy of uriList as an ArrayList; if the call throws, success stays false.
            success = KitSdk.grantUriPermission(
                context,
                ArrayList(uriList),
                content
            )
            NoteLoggers.untitledLogger.log(
                3,
                "KitConnectManager",
                "grantTempPermissions: success = $success"
            )
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(
                "KitConnectManager",
                "grantTempPermissions: e = ${e.message}"
            )
        }
        return success
    }

    /**
     * 结束临时权限
     */
    fun revokeAllPermissions(
        context: Context,
        uriList: MutableList<Uri>,
        content: String?
    ): Boolean {
        var success = false
        try {
            // Same pattern as granting: any exception yields false.
            success = KitSdk.revokeUriPermission(
                context,
                uriList,
                content
            )
            NoteLoggers.untitledLogger.log(
                3,
                "KitConnectManager",
                "revokeAllPermissions: success = $success"
            )
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(
                "KitConnectManager",
                "revokeAllPermissions: e = ${e.message}"
            )
        }
        return success
    }

    /**
     * Null until init; ensureInitialized treats non-null as initialized.
     */
    var callback: NoteKitServiceCallback? = null

    /**
     * Hands the application and this manager's kit service callback to the kit SDK, which binds
     * the kit service with the one and answers its calls through the other.
     */
    fun init(context: Context) {
        // A second init reuses the existing callback, so the request callback already set on it
        // survives.
        val noteKitCallback = callback ?: NoteKitServiceCallback().also { callback = it }
        // If the application context is not an Application, the SDK gets null here.
        KitSdkHandler.application = context.applicationContext as? Application
        KitSdkHandler.sdkCallback = noteKitCallback
    }

    /** Ends the kit and releases the SDK's connection to the kit service. */
    fun stopKit(kitName: String) {
        KitSdk.destroyKit(kitName)
    }

    /** Whether the kit service is bound. */
    val isKitServiceAttached: Boolean
        get() = KitSdkHandler.isKitServiceAttached()

    /** Whether the kit app is installed and declares kit support. */
    fun isSupportAIKitApp(context: Context): Boolean = AiKitSupportManager.isKitAppSupport(context)

    /**
     * Whether a kit can be started: the kit app is installed and connected and the cloud switch is on;
     * the kit app serves every kit it lists, so [kitName] only names the kit in the log.
     */
    fun isSupportKit(kitName: String = ""): Boolean = AiKitSupportManager.isAiKitSupported().also {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "KitConnectManager", "isSupportKit $kitName: $it")
    }

    fun ensureInitialized() {
        // require throws IllegalArgumentException, and startAIKitEntrance does not catch it.
        require(callback != null) { "KitConnectManager must be initialized first!" }
    }

    fun startAIKitEntrance(
        kit: String,
        fromApplication: Boolean,
        sceneParams: Bundle? = null,
        toolKits: List<String> = AiToolLists.defaultKits,
        notSupportKitList: List<String> = AiToolLists.emptyKits,
        pageId: String = ""
    ) {
        ensureInitialized()
        // An empty kit name opens KitMainPage.
        val resolvedKitName = if (TextUtils.isEmpty(kit)) "KitMainPage" else kit
        // A non-null sceneParams is used as is, so toolKits, notSupportKitList, fromApplication
        // and pageId are then ignored.
        val kitBundle = sceneParams ?: buildKitBundle(
            toolKits = toolKits,
            notSupportKits = notSupportKitList,
            fromApplication = fromApplication,
            pageId = pageId
        )

        runCatching {
            KitSdk.startKit(resolvedKitName, kitBundle)
        }.onFailure {
            NoteLoggers.untitledLogger.error("KitConnectManager", "startAIKitEntrance: e = ${it.message}")
        }
    }

    fun buildKitBundle(
        toolKits: List<String>? = null,
        notSupportKits: List<String>? = null,
        fromApplication: Boolean = true,
        skipFromEntry: Boolean = false,
        extras: Bundle? = null,
        pageId: String = ""
    ): Bundle {
        val bundle = Bundle()
        // Lists go in as JSON strings, e.g. ["textPolish","typeSetting"]; a null list leaves the
        // key out, while an empty list writes [].
        toolKits?.let { bundle.putString("toolKits", Gson().toJson(it)) }
        notSupportKits?.let { bundle.putString("notSupportKits", Gson().toJson(it)) }
        bundle.putBoolean("isEditable", true)
        // The embedded-view setting is fixed whatever toolKits holds, serialized as
        // [{"kitName":"textPolish","useEmbeddedKitView":true},…].
        val kitViewList = listOf(
            KitUseEmbeddedView("textPolish", true),
            KitUseEmbeddedView("typeSetting", true)
        )
        bundle.putString("toolType", Gson().toJson(kitViewList))
        bundle.putBoolean("isEventIntercept", true)
        bundle.putString("oplus_page_id", pageId)
        // Extras are copied after the fixed keys and overwrite any with the same name. from_entry
        // is written later and wins unless skipFromEntry is set.
        extras?.let { bundle.putAll(it) }
        if (!skipFromEntry) {
            // Example: fromApplication = false gives from_entry = "text_selector".
            val source = if (fromApplication) "application_built" else "text_selector"
            bundle.putString("from_entry", source)
        }
        return bundle
    }

    @Keep
    data class KitUseEmbeddedView(
        val kitName: String = "",
        val useEmbeddedKitView: Boolean = false
    )

    fun setAIKitRequestCallback(lifecycle: Lifecycle, callback: AIKitRequestCallbackImpl) {
        try {
            // Pruning first drops collected callbacks and destroyed owners, so the map does not
            // grow and the fallback cannot pick a destroyed screen.
            lifecycleCallbacks.entries.removeAll {
                it.value.get() == null || it.key.currentState == Lifecycle.State.DESTROYED
            }
            lifecycleCallbacks[lifecycle] = WeakReference(callback)
            refreshCallbackFor(lifecycle)
            // Each call adds a new observer, so registering one lifecycle twice attaches two
            // observers. A failure at any step is logged at debug level, and the map keeps
            // whatever changes were already made.
            lifecycle.addObserver(KitConnectLifecycleObserver(this, lifecycle))
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "KitConnectManager",
                "setAIKitRequestCallback fail , ${e.message}")
        }
    }
}
