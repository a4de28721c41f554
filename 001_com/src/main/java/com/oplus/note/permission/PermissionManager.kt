/*
 * Runs a runtime-permission request flow for one Activity or Fragment host and reports the outcome
 * to a PermissionRequestCallback and to the shared listeners. A request first drops items that are
 * already granted. It then sends every named permission in one RequestMultiplePermissions launch
 * and queues the nameless ones in deferredPermissions. handleMultiLauncherResult compares each
 * refusal's rationale flag from before and after the launch, and either fails the flow or queues
 * the item. requestNextPermission then works through the queue one item at a time, through a
 * denied dialog or the settings page, and handleLauncherResult resumes the flow when settings
 * returns. Only one flow runs at a time: pendingRequests is non-empty while one is busy, and every
 * ending path calls reset.
 */
package com.oplus.note.permission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.paint.PermissionDeniedAction
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.JvmStatic

/**
 * 权限管理中心
 * 权限申请流程步骤:
 * 1.请求[deferredPermissions]中被组申请、被阻止、特殊权限,[permissionsToRequest]在一次组申请结束后,移动到[deferredPermissions]
 * 2.如果权限被阻止,需要等待用户授权结果(打开设置页,DeniedDialog,授权结果都在[handleLauncherResult]中)
 * 3.[rationaleMap]保存权限是否被组申请前是否shouldShowRationale状态,和当前的状态对比判断被拒绝时,是组申请拒绝还是被阻止
 * 4.所有权限申请结束后,会重置状态
 */
class PermissionManager {

    /**
     * Set by the constructor that matches contextType; release nulls both, after which context is
     * null and no new request can start.
     */
    private var activity: ComponentActivity? = null
    private var fragment: Fragment? = null
    private var contextType: ContextType = ContextType.TYPE_ACTIVITY
    /**
     * Both launchers are registered in the constructor and stay null when the host passed in is
     * null, in which case the ?.launch calls do nothing.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null
    private var deniedDialogHelper: DeniedDialogHelper? = null
    /**
     * reset sets this to null at the end of every flow, so it refers to the current request's
     * callback only while that request runs.
     */
    @JvmField
    var callback: PermissionRequestCallback? = null

    // 是否直接跳转设置页面,不需要弹窗时,使用,默认false
    private var openSettingsDirectly: Boolean = false

    // 最近一次被阻止弹窗使用的提示文案资源
    var dialogMessageRes: Int = 0
    /**
     * Non-empty exactly while a flow runs; requestPermissions and requestSinglePermission return
     * at once while it is.
     */
    private val pendingRequests: ArrayList<PermissionItem> = ArrayList() // 本次申请的所有权限
    private val grantedPermissions: ArrayList<PermissionItem> = ArrayList() // 已授权的权限

    /**
     * 申请失败的权限(组申请后拒绝/被阻止的)
     */
    private val deniedPermissions: ArrayList<PermissionItem> = ArrayList()

    // 组申请的权限列表,特殊权限和被阻止权限需要在组申请后单独申请
    private val permissionsToRequest: ArrayList<PermissionItem> = ArrayList()

    private val blockedPermissions: ArrayList<PermissionItem> = ArrayList()

    /**
     * [PermissionItem.permissionName]为空获取
     */
    private val specialPermissions: ArrayList<PermissionItem> = ArrayList()

    // 组申请结束后,剩余需要单独申请的权限列表,[blockedPermissions]/[specialPermissions]
    @JvmField
    val deferredPermissions: ArrayList<PermissionItem> = ArrayList()

    // 标记权限是否在组申请前shouldShowRequestPermissionRationale()结果,[permissionsToRequest]中获取
    private val rationaleMap = hashMapOf<PermissionItem, Boolean>()

    /**
     * registerForActivityResult must be called before the host reaches STARTED, so this manager
     * has to be built early, for example in onCreate or as a field initialiser.
     */
    constructor(activity: ComponentActivity?) {
        this.activity = activity
        this.contextType = ContextType.TYPE_ACTIVITY
        this.activity?.let { key ->
            key.lifecycle.addObserver(lifecycleObserver)
            this.deniedDialogHelper = DeniedDialogHelper(key)
            this.permissionLauncher =
                key.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions()
                ) { handleMultiLauncherResult(it) }
            this.settingsLauncher =
                key.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { handleLauncherResult(it) }
        }
    }

    /**
     * The Fragment may not have a context yet here; deniedDialogHelper then stays null, and
     * requestNextPermission creates it later from the current context.
     */
    constructor(fragment: Fragment?) {
        this.fragment = fragment
        this.contextType = ContextType.TYPE_FRAGMENT
        this.fragment?.let { key ->
            key.lifecycle.addObserver(lifecycleObserver)
            key.context?.let {
                this.deniedDialogHelper = DeniedDialogHelper(it)
            }
            this.permissionLauncher =
                key.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions()
                ) { handleMultiLauncherResult(it) }
            this.settingsLauncher =
                key.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { handleLauncherResult(it) }
        }
    }

    /**
     * Property initialisers run before any secondary constructor body, so this object already
     * exists when the constructors register it; on host destroy it drops all state and references.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            release()
        }
    }

    /**
     * The callbacks run before reset because reset nulls callback; the lists handed over are this
     * manager's own fields, which reset clears right after the callbacks return.
     */
    private fun doOnFailed(
        success: ArrayList<PermissionItem>,
        fail: ArrayList<PermissionItem>
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doOnFailed")
        callback?.onFailed(success, fail)
        listeners.forEach { it.onPermissionsDenied(fail) }
        reset()
    }

    private fun doOnSuccess(list: List<PermissionItem>) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doOnSuccess callback=$callback")
        callback?.onSuccess(list)
        listeners.forEach { it.onPermissionsGranted(list) }
        reset()
    }

    /**
     * Example: [camera (named), X (empty name)] gives permissionsToRequest=[camera],
     * specialPermissions=[X], deferredPermissions=[X] and pendingRequests=[camera, X]; camera's
     * rationale flag is stored before the launch so that it can be compared afterwards.
     */
    private fun classifyPermissions(ungranted: List<PermissionItem>) {
        ungranted.forEach { bean ->
            when {
                bean.getPermissionName().isNotEmpty() -> {
                    rationaleMap[bean] = shouldShowRationale(bean.getPermissionName())
                    permissionsToRequest.add(bean)
                }

                else -> {
                    specialPermissions.add(bean)
                }
            }
        }
        deferredPermissions.addAll(blockedPermissions)
        deferredPermissions.addAll(specialPermissions)
        pendingRequests.addAll(permissionsToRequest)
        pendingRequests.addAll(deferredPermissions)
    }

    /**
     * Null after release, or while the Fragment is not attached.
     */
    private val context: Context?
        get() = when (contextType) {
            ContextType.TYPE_ACTIVITY -> activity
            ContextType.TYPE_FRAGMENT -> fragment?.context
        }

    /**
     * With no host, this returns true.
     */
    private fun shouldShowRationale(permission: String): Boolean {
        return when (contextType) {
            ContextType.TYPE_ACTIVITY -> activity?.shouldShowRequestPermissionRationale(permission)

            ContextType.TYPE_FRAGMENT -> fragment?.shouldShowRequestPermissionRationale(permission)
        } ?: true
    }

    /**
     * Results are matched back to permissionsToRequest by name, and entries with no match are
     * ignored. noTodoBlocked turns false as soon as any permission is counted as failed, and that
     * ends the whole flow even if others were granted.
     */
    fun handleMultiLauncherResult(result: Map<String, Boolean>) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleMultiLauncherResult")
        var noTodoBlocked = true
        result.entries.forEach { (permission, isGranted) ->
            permissionsToRequest.find {
                it.getPermissionName() == permission
            }?.let { bean ->
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "requestPermissionGroup permission=$permission,granted=$isGranted,bean=$bean"
                )
                when (isGranted) {
                    true -> {
                        grantedPermissions.add(bean)
                    }

                    else -> {
                        val afterRationale = shouldShowRationale(bean.getPermissionName())
                        when (rationaleMap[bean]) { // true 代表权限申请前可以重试，false 代表不能重试
                            true -> {
                                if (afterRationale) { // 组申请被拒
                                    // Index 0 puts refused named permissions ahead of the nameless
                                    // ones queued by classifyPermissions; for example, deferred
                                    // [X] becomes [camera, X].
                                    deferredPermissions.add(0, bean)
                                } else { // 被阻止
                                    deniedPermissions.add(bean)
                                    noTodoBlocked = false
                                }
                            }

                            false -> {
                                if (!afterRationale) { // 被阻止,跳转设置页
                                    deferredPermissions.add(0, bean)
                                } else { // 被拒
                                    deniedPermissions.add(bean)
                                    noTodoBlocked = false
                                }
                            }

                            else -> { // not found
                                deniedPermissions.add(bean)
                                noTodoBlocked = false
                            }
                        }
                    }
                }
            }
        }
        // With an empty result map, which the contract returns when the system request ends
        // without a result, every permission of the group is counted as failed.
        if (result.isEmpty()) {
            deniedPermissions.addAll(permissionsToRequest)
            noTodoBlocked = false
        }
        when (noTodoBlocked) {
            true -> requestNextPermission()
            else -> {
                // Queued items that were never asked are also reported as failed, so fail covers
                // everything not granted.
                deniedPermissions.addAll(deferredPermissions)
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "getPermissionGroup 申请失败，success=$grantedPermissions,fail=$deniedPermissions"
                )
                doOnFailed(grantedPermissions, deniedPermissions)
            }
        }
    }

    /**
     * Called when the settings page returns. The result code is ignored, and only a fresh check of
     * the first queued item decides: if it is granted now, it is dequeued and the next one is
     * handled; otherwise it and all items after it fail. An empty queue also ends in failure.
     */
    fun handleLauncherResult(result: ActivityResult) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "recheckPermissionWhenLauncherResult，result=$result")
        val checkContext = context
        val permission = deferredPermissions.firstOrNull()
        if (permission == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "recheckPermissionWhenLauncherResult，permission == null")
            doOnFailed(grantedPermissions, deniedPermissions)
            return
        }
        if (checkContext != null && permission.checkPermission(checkContext)) {
            grantedPermissions.add(permission)
            deferredPermissions.removeFirstOrNull()
            requestNextPermission()
        } else {
            deniedPermissions.addAll(deferredPermissions)
            doOnFailed(grantedPermissions, deniedPermissions)
        }
    }

    /**
     * Works through deferredPermissions from the front. Items that are already granted are
     * dequeued and the method recurses, so the recursion depth is at most the queue length. An
     * empty queue ends the flow as a success with grantedPermissions.
     */
    private fun requestNextPermission() {
        when {
            deferredPermissions.isEmpty() -> {
                doOnSuccess(grantedPermissions)
            }

            else -> {
                val checkContext = context
                val permission = deferredPermissions.firstOrNull()
                if (checkContext != null && permission != null) {
                    if (permission.checkPermission(checkContext)) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "requestBlockedOrSpecialPermissions already hasPermission,$permission"
                        )
                        grantedPermissions.add(permission)
                        deferredPermissions.removeFirstOrNull()
                        requestNextPermission()
                    } else {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestBlockedPermission $permission")
                        if (openSettingsDirectly) {
                            launchPermissionSettings(permission)
                        } else {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showDeniedDialog permission=$permission")
                            // If deniedDialogHelper is null, for example when a Fragment had no
                            // context at construction, it is created here from the current context.
                            (deniedDialogHelper ?: DeniedDialogHelper(checkContext).also { deniedDialogHelper = it }).let { helper ->
                                val dialogMessage = callback?.getBlockedDialogMessage(permission)
                                // Without a message there is no dialog to show, so the flow fails
                                // with everything still queued.
                                if (dialogMessage == null) {
                                    NoteLoggers.untitledLogger.error(TAG, "showDeniedDialog dialogMessage=null,permission=$permission")
                                    deniedPermissions.addAll(deferredPermissions)
                                    doOnFailed(grantedPermissions, deniedPermissions)
                                } else {
                                    // Kept for cancelDeniedDialog's broadcast; reset does not
                                    // clear it.
                                    dialogMessageRes = dialogMessage.message
                                    helper.showDeniedDialog(
                                        // A callback may take the blocked permissions over; else the settings open.
                                        { PermissionDeniedAction(this, permission, 1).invoke() },
                                        // 取消弹窗时结束本次申请流程
                                        { cancelDeniedDialog() },
                                        dialogMessage
                                    )
                                }
                            }
                        }
                        // The direct-settings choice applies only to the first prompted item; any
                        // later queued item gets the dialog.
                        openSettingsDirectly = false
                    }
                } else {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "requestBlockedOrSpecialPermissions permission == null"
                    )
                    deniedPermissions.addAll(deferredPermissions)
                    doOnFailed(grantedPermissions, deniedPermissions)
                }
            }
        }
    }

    /**
     * [activity]权限申请
     * 所有权限都授权: onSuccess()
     */
    @MainThread
    fun requestPermissions(
        permissionList: List<PermissionItem>,
        callback: PermissionRequestCallback,
        openSettingsDirectly: Boolean
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestPermissions permissionList=$permissionList")
        // return inside this inline run leaves requestPermissions itself, so
        // requestPermissionsTogether runs only after classification has happened.
        kotlin.run {
            val checkContext = context ?: return
            if (pendingRequests.isNotEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestPermissions 其他申请流程进行中，不允许同时申请")
                return
            }
            // Clears leftovers from any flow abandoned without reset, before the new callback is
            // stored.
            reset()
            this.callback = callback
            this.openSettingsDirectly = openSettingsDirectly
            if (permissionList.isEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestPermissions emptyList，申请流程结束")
                doOnSuccess(permissionList)
                return
            }

            // Keeps input order, which is the order used for the group launch and the queue.
            val ungranted = PermissionChecker.filterUngranted(checkContext, permissionList)
            if (ungranted.isEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestPermissions 所以权限都已授权，申请流程结束")
                // Success reports the whole input list, not only items granted during this call.
                doOnSuccess(permissionList)
                return
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestPermissions start......")
            classifyPermissions(ungranted)
        }
        requestPermissionsTogether()
    }

    // 一次组申请权限列表[permissionsToRequest]
    private fun requestPermissionsTogether() {
        when {
            // With only nameless items there is no system prompt, and the queue is handled
            // directly.
            permissionsToRequest.isEmpty() -> {
                requestNextPermission()
            }

            else -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestPermissionTogether $permissionsToRequest")
                this.permissionLauncher?.launch(permissionsToRequest.map { it.getPermissionName() }.toTypedArray())
            }
        }
    }

    /**
     * 单个权限申请方式
     */
    fun requestSinglePermission(
        permission: PermissionItem,
        callback: PermissionRequestCallback,
        openSettingsDirectly: Boolean
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestSinglePermission permission=$permission")

        kotlin.run {
            val checkContext = context ?: return
            if (pendingRequests.isNotEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestPermissions 其他申请流程进行中，不允许同时申请")
                return
            }
            reset()
            this.callback = callback
            this.openSettingsDirectly = openSettingsDirectly

            // A single granted item ends here; otherwise it goes through the same classification
            // and launch as the list form.
            if (permission.checkPermission(checkContext)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestPermissions 权限已授权，申请流程结束")
                doOnSuccess(listOf(permission))
                return
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "requestSinglePermission start......")

            classifyPermissions(listOf(permission))
        }
        requestPermissionsTogether()
    }

    /**
     * 当外调用导致需要强制重置状态,比如 当权限申请一半,被其他界面中断需要强制[reset]
     */
    fun reset() {
        // Can be called from outside to drop a running flow without any callback; dialogMessageRes
        // and openSettingsDirectly are left as they are.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "reset")
        pendingRequests.clear()
        grantedPermissions.clear()
        deniedPermissions.clear()
        permissionsToRequest.clear()
        blockedPermissions.clear()
        specialPermissions.clear()
        deferredPermissions.clear()
        rationaleMap.clear()
        callback = null
    }

    /**
     * The denied-permission dialog was cancelled: the request fails, and the screens that show
     * alarm tips are told which permission message was refused.
     */
    fun cancelDeniedDialog() {
        // doOnFailed resets first, but dialogMessageRes survives reset; the broadcast is sent only
        // when the host is a Fragment with a context, and an Activity host sends nothing.
        deniedPermissions.addAll(deferredPermissions)
        doOnFailed(grantedPermissions, deniedPermissions)
        val intent = Intent("SHOW_ALARM_TIPS_ACTION").putExtra("dialogMessage", dialogMessageRes)
        fragment?.context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    /** Dismisses the dialog shown for a blocked permission, where one shows. */
    fun dismissPermissionBlockDialog() {
        deniedDialogHelper?.dialog?.dismiss()
    }

    /**
     * 销毁所有资源
     */
    private fun release() {
        // reset drops any pending flow without notifying callback or listeners, and the host's
        // observer is removed before the references are nulled.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "release")
        reset()
        activity?.lifecycle?.removeObserver(lifecycleObserver)
        fragment?.lifecycle?.removeObserver(lifecycleObserver)
        permissionLauncher = null
        settingsLauncher = null
        deniedDialogHelper = null
        activity = null
        fragment = null
    }

    /**
     * Picks the intent for one item. When PermissionsBlockedUtils allows it and the item has a
     * name, this is a PERMISSION_APP_DETAIL intent listing that single permission and this
     * package; otherwise it is the item's own createSettingsIntent. The result comes back through
     * settingsLauncher to handleLauncherResult.
     */
    fun launchPermissionSettings(permission: PermissionItem) {
        context?.let { checkContext ->
            val packageName = checkContext.packageName
            val intent: Intent

            // 判断是否跳转应用权限管理页
            if (PermissionsBlockedUtils.shouldNavigateToAppPermissions(checkContext)) {
                if (permission.getPermissionName().isEmpty()) {
                    NoteLoggers.untitledLogger.error(TAG, "permissionName isEmpty")
                    intent = permission.createSettingsIntent(checkContext) // 异常兜底
                } else {
                    intent = Intent("oplus.intent.action.PERMISSION_APP_DETAIL")
                    val arrayList = ArrayList<String>().apply { //权限组对应的ArrayList
                        add(permission.getPermissionName())
                    }
                    val bundle = Bundle()
                    bundle.putStringArrayList("permissionList", arrayList)
                    bundle.putString("packageName", packageName)
                    intent.putExtras(bundle)
                }
            } else {
                intent = permission.createSettingsIntent(context)
            }

            // Launch exceptions, such as no activity matching the intent, are caught and only
            // logged.
            runCatching {
                settingsLauncher?.launch(intent)
            }.onFailure {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "launch failed.", it)
            }
        } ?: apply {
            NoteLoggers.untitledLogger.error(TAG, "getContext is null")
        }
    }

    /**
     * Returns a new list in input order, empty when every item is already granted.
     */
    object PermissionChecker {
        @JvmStatic
        fun filterUngranted(context: Context, permissionList: List<PermissionItem>): ArrayList<PermissionItem> {
            return ArrayList<PermissionItem>().let { ungranted ->
                permissionList.forEach {
                    if (!it.checkPermission(context)) {
                        ungranted.add(it)
                    }
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkHasPermission filter=$ungranted")
                ungranted
            }
        }
    }

    interface PermissionCallback {
        fun onPermissionsGranted(permissions: List<PermissionItem>)
        fun onPermissionsDenied(permissions: ArrayList<PermissionItem>)
    }

    /**
     * listeners is shared by every PermissionManager instance, so each flow's outcome goes to all
     * registered listeners, whichever manager produced it; entries stay until callers remove them.
     */
    companion object {
        private const val TAG = "PermissionManager"

        // 监听权限结果的回调
        val listeners = mutableSetOf<PermissionCallback>()
    }
}
