package com.oplus.cloudkit.util

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.NoteOldSyncSwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.dialog.COUIRotatingDialogBuilder
import com.heytap.cloud.sdk.base.CloudStatusHelper
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.cloudkit.BaseSyncManager
import com.oplus.cloudkit.CloudKitGlobalStateManager
import com.oplus.cloudkit.SyncListener
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A singleton repository for querying and managing the state of the cloud sync switch.
 * It queries the SDK and publishes state changes through LiveData.
 */
object SyncSwitchStateRepository {
    private const val TAG = "SyncSwitchStateRepository"

    /**
     * Callback to receive the result of switch synchronization.
     */
    interface ChangeSyncSwitchResultListener {
        /**
         * Called after the switch synchronization attempt.
         * @param success True if the synchronization was successful, false otherwise.
         * @param tipText A message describing the result of the operation.
         */
        fun changeSyncSwitchResult(success: Boolean, tipText: String?)

        /**
         * Called when the current application does not support switch synchronization.
         */
        fun noSupportCloudKitSwitch()
    }

    private val switchStateLiveData = MutableLiveData<Int?>()

    @JvmField
    var initialized = false

    private var isFetchingCloudState = false

    private var supportSwitchCache: Boolean? = null
    private var isAuthorizing = false

    private class SwitchContentObserver(handler: Handler) : CloudSyncSwitchObserver(handler) {
        override fun onSyncSwitchChange(switchState: SwitchState, selfChange: Boolean) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "switch change: $switchState, $selfChange")
            onSwitchStateChanged(switchState)
        }
    }

    private class OldSwitchStatusObserver(handler: Handler) : CloudStatusHelper.CloudStatusObserver(handler) {
        override fun onChange(key: String?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "old switch change: $key")
            if ("/note/sync" == key) {
                onSwitchStateChanged(null)
            }
        }
    }

    /**
     * Checks whether the current application supports cloud switch operations.
     *
     * @param context The application context.
     * @return `true` if the device supports cloud switch operations, `false` otherwise.
     */
    fun supportSwitch(context: Context): Boolean = supportSwitchCache ?: CloudKitSwitchCompatUtil
        .isSupportSwitch(context.applicationContext)
        .isSuccess.also {
            supportSwitchCache = it
        }

    /**
     * Closes the sync switch if switch operations are supported and reports the result to [callback].
     */
    @JvmStatic
    fun closeSyncSwitch(
        context: Context,
        owner: LifecycleOwner,
        callback: ChangeSyncSwitchResultListener?,
    ) {
        // The call runs in the owner's lifecycle scope, so the callback is dropped if the owner is
        // destroyed before the IO work finishes.
        owner.lifecycleScope.launch {
            val error = withContext(Dispatchers.IO) {
                // Set the sync switch to SwitchState.CLOSE
                if (CloudKitSwitchCompatUtil.isSupportSwitch(context.applicationContext).isSuccess) {
                    CloudSyncManager.getInstance().setSyncSwitch(SwitchState.getSwitchState(SwitchState.CLOSE.state))
                } else {
                    null
                }
            }

            // Nothing is reported when switching is unsupported, because `error` is then null.
            // This differs from the open calls, which also report nothing in that case.
            error?.let { callback?.changeSyncSwitchResult(it.isSuccess, it.errorMsg) }
        }
    }


    /**
     * Initializes the repository once and registers an observer for switch changes.
     * @param context The application context.
     */
    fun init(context: Context) {
        if (initialized) {
            return
        }
        // The flag is set before registration, so repeated calls return early and register no
        // second observer. There is no locking, so concurrent first calls could both get past the
        // check.
        initialized = true
        CloudKitSwitchCompatUtil.setCloudOldSwitchCompat(NoteOldSyncSwitchCompat())

        // Observer callbacks are delivered on this dedicated thread instead of the main looper.
        // The thread is never quit and lives as long as the process.
        val handlerThread = HandlerThread("SyncSwitchStateRepository").also {
            it.start()
        }
        val handler = Handler(handlerThread.looper)
        val switchContentObserver = SwitchContentObserver(handler)

        GlobalScope.launch(Dispatchers.IO) {
            // New-style switches are observed through CloudSyncManager. Otherwise only the legacy
            // "/note/sync" key is watched, and a change there triggers a re-query.
            if (supportSwitch(context)) {
                CloudSyncManager.getInstance().registerSyncSwitchObserver(
                    context.applicationContext,
                    switchContentObserver,
                )
            } else {
                val observer = OldSwitchStatusObserver(handler)
                CloudStatusHelper.registerCloudOldSwitchChange(
                    context.applicationContext,
                    listOf("/note/sync"),
                    observer
                )
            }
        }

    }

    @WorkerThread
    fun isSyncSwitchClosed(context: Context): Boolean {
        // Performs a blocking SDK query, so it must not be called on the main thread. A query
        // failure or a logged-out account reads as closed.
        return suspendQuerySwitchState().state == SwitchState.CLOSE.state
    }

    /**
     * Handles a switch state change, updates the cache, and notifies all observers.
     * If the new state is CLOSE, it also triggers a cleanup.
     *
     * @param switchState The new state, or `null` to re-query it.
     */
    fun onSwitchStateChanged(switchState: SwitchState?) {
        GlobalScope.launch(Dispatchers.IO) {
            // A null argument comes from the old-switch observer, which reports only that the key
            // changed, so the state has to be queried again. Because suspendQuerySwitchState never
            // returns null, the check below is reached only for a null result passed in directly.
            val realSwitchState = switchState ?: suspendQuerySwitchState()
            if (realSwitchState == null) {
                NoteLoggers.untitledLogger.error(TAG, "onSwitchStateChanged error: the switch is null")
                return@launch
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSwitchStateChanged: $realSwitchState")
            switchStateLiveData.postValue(realSwitchState.state)

            // On CLOSE, the running sync job is completed before local sync data is cleared, so
            // the job is not left waiting on data that has been removed.
            if (realSwitchState.state == SwitchState.CLOSE.state) {
                // When closed, notify the current sync job that it is complete.
                BaseSyncManager.syncJob?.onComplete()
                BaseSyncManager.clearSyncDataByClose()
            }
        }
    }

    /**
     * Activates the "Sync All Data" switch.
     *
     * @param context The host activity for coroutines, or `null` to do nothing.
     * @param changeSyncSwitchResultListener The callback for the operation's result.
     */
    fun openSyncSwitchAll(context: FragmentActivity?, changeSyncSwitchResultListener: ChangeSyncSwitchResultListener?) {
        // With a null activity nothing happens and no callback fires. The result is delivered on
        // Main while the activity's scope is still alive.
        context?.lifecycleScope?.launch(Dispatchers.IO) {
            if (CloudKitSwitchCompatUtil.isSupportSwitch(context.applicationContext).isSuccess) {
                val error = CloudSyncManager.getInstance().setSyncSwitch(
                    SwitchState.getSwitchState(
                        SwitchState.OPEN_ALL.state
                    )
                )
                launch(Dispatchers.Main) {
                    changeSyncSwitchResultListener?.changeSyncSwitchResult(error.isSuccess, error.errorMsg)
                }
            }

        }
    }


    /**
     * Activates the "Sync On Wi-Fi Only" switch.
     *
     * @param context The host activity for coroutines, or `null` to do nothing.
     * @param changeSyncSwitchResultListener The callback for the operation's result.
     */
    fun openSyncSwitchOnlyWIFI(context: FragmentActivity?, changeSyncSwitchResultListener: ChangeSyncSwitchResultListener?) {
        // The listener hears nothing when switching is unsupported, because only the supported
        // branch reports a result.
        context?.lifecycleScope?.launch(Dispatchers.IO) {
            if (CloudKitSwitchCompatUtil.isSupportSwitch(context.applicationContext).isSuccess) {
                val error = CloudSyncManager.getInstance().setSyncSwitch(
                    SwitchState.getSwitchState(
                        SwitchState.OPEN_ONLY_WIFI.state
                    )
                )
                launch(Dispatchers.Main) {
                    changeSyncSwitchResultListener?.changeSyncSwitchResult(error.isSuccess, error.errorMsg)
                }
            }
        }
    }


    /**
     * Returns a LiveData for the switch state, starting an async query if the value is not already cached.
     *
     * @param context The application context.
     * @return A LiveData object for the current switch state.
     */
    fun triggerSwitchStateQueryIfNeeded(context: Context): MutableLiveData<Int?> {
        val appContext = context.applicationContext

        init(appContext)


        // A query is started only while no value is cached. After that, the observers in init keep
        // the LiveData current.
        if (switchStateLiveData.value == null) {
            GlobalScope.launch(Dispatchers.IO) {
                val switchState = suspendQuerySwitchState()
                switchStateLiveData.postValue(switchState.state)
            }
        } else {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "triggerCurrentSwitchStateQueryIfNeeded ${switchStateLiveData.value}"
            )
        }
        return switchStateLiveData
    }


    /**
     * Queries the current switch state, returning a cached value if available, otherwise fetching
     * it asynchronously and posting the result on the main thread.
     *
     * @param context The application context.
     * @param listener The callback for the result.
     */
    fun querySwitchState(context: Context, listener: StateCallback?) {
        val appContext = context.applicationContext

        init(appContext)

        // With a cached value, the listener is called synchronously on the caller's thread;
        // otherwise it is called later on Main.
        if (switchStateLiveData.value != null) {
            listener?.onStateChanged(switchStateLiveData.value!!)
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                val switchState = suspendQuerySwitchState()
                switchStateLiveData.postValue(switchState.state)

                launch(Dispatchers.Main) {
                    listener?.onStateChanged(switchState.state)
                }
            }
        }
    }

    /**
     * Shows an error dialog for a sync switch operation failure.
     */
    private fun showSyncSwitchErrorDialog(context: FragmentActivity, errorType: Int, allowSignIn: Boolean) {
        val messageId: Int
        val shouldFinish = Ref.BooleanRef()

        // Error types 0 and 1 mean the account or the device is disabled; for these, pressing the
        // button also finishes the activity. Type 3 is a network error, and every other value
        // falls back to the "busy" message.
        when (errorType) {
            0 -> {
                messageId = R.string.cloudkit_global_account_disable
                shouldFinish.element = true
            }

            1 -> {
                messageId = R.string.cloudkit_global_device_disable
                shouldFinish.element = true
            }

            3 -> messageId = R.string.cloudkit_net_error_tip
            else -> messageId = R.string.cloud_service_busy_try_again_later
        }

        val dialogBuilder =
            COUIAlertDialogBuilder(context, com.support.dialog.R.style.COUIAlertDialog_Bottom).setTitle(messageId)
                .setNegativeButton(R.string.got_it, FinishActivityOnClickListener(shouldFinish, allowSignIn, context))
        val dialog = dialogBuilder.show()
        // Touching outside the dialog does not close it, and the back key is handled separately,
        // so the user has to dismiss it through the button.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(BackKeyUpHandler())
    }


    /**
     * Initiates a sync switch setup process, including optional account verification and login.
     *
     * @param context The operation context, must be an [AppCompatActivity].
     * @param needReCheckAccount If true, the account status will be re-verified.
     * @param listener The callback to receive the result of the operation.
     * @param allowSignIn Passed on to the error dialog shown when the global state check fails.
     */
    fun authAndOpenSyncSwitch(
        context: FragmentActivity,
        needReCheckAccount: Boolean,
        listener: ChangeSyncSwitchResultListener?,
        allowSignIn: Boolean
    ) {
        // The flag is set here and cleared only in AuthAccountResultCallbackImpl.onResult.
        isAuthorizing = true
        // The cast throws if the activity is not an AppCompatActivity.
        val activity = context as AppCompatActivity
        val authCallback = AuthAccountResultCallbackImpl(context, allowSignIn, listener)
        // 验证
        if (needReCheckAccount) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "CKAccountUtil", "verify")
            val config = AcAccountConfig.Builder()
                .setAppId("YOUR_APP_ID")
                .setAppKey("YOUR_APP_KEY")
                .create()
            // 重新配置AcAccountManager里面应用信息
            AcAccountManager.init(activity, config)
            activity.lifecycleScope.launch(Dispatchers.Default) {
                CKAccountUtil.auth(activity, authCallback)
            }
        } else {
            activity.lifecycleScope.launch {
                CKAccountUtil.checkAccountIsLogin(authCallback)
            }
        }
    }


    @WorkerThread
    private fun suspendQuerySwitchState(): SwitchState {
        // Not being logged in and a failed SDK query both fall through to null, so every failure
        // reads as CLOSE to callers and to the LiveData.
        val state = if (!com.heytap.cloudkit.libcommon.account.CloudAccountManager.AccountManagerHolder.instance.signInAccountBlocking.loggedIn) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "suspendQuerySwitchState not login")
            null
        } else {
            val getSyncSwitchResult = CloudSyncManager.getInstance().getSyncSwitchCompat()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "suspendQuerySwitchState:$getSyncSwitchResult")
            if (getSyncSwitchResult.cloudKitError.isSuccess) {
                SwitchState.getSwitchState(getSyncSwitchResult.switchState)
            } else {
                null
            }

        }
        // Never returns null, so callers comparing `.state` need no null check; an unknown or
        // failed state counts as closed.
        return state ?: SwitchState.CLOSE
    }

    private class AuthAccountResultCallbackImpl(
        activity: FragmentActivity,
        val allowSignIn: Boolean,
        private var callback: ChangeSyncSwitchResultListener?
    ) : AccountVerifier.AuthCallback {

        private val activityRef = WeakReference(activity)

        override fun onResult(isLogin: Boolean, isCancel: Boolean) {
            isAuthorizing = false
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "showOpenSyncSwitchDialog checkAccountIsLogin isLogin=$isLogin isFetingCloudState=$isFetchingCloudState"
            )

            // Only a weak reference to the activity is held, so a closed screen can be collected;
            // once it is gone the result is dropped.
            val activity = activityRef.get() ?: return
            // The listener is taken and the field cleared so that at most one result path holds
            // it, even if onResult is called again.
            val callback = callback
            this.callback = null
            // While a cloud-state check is running, its own callbacks go on to open the switch or
            // show the error. Acting here as well would start a second, duplicate flow. The
            // callback reference is cleared before this check, so a repeated onResult cannot reach
            // the listener either.
            if (isFetchingCloudState) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showOpenSyncSwitchDialog isFetingCloudState")
                return
            }
            if (activity.isFinishing || activity.isDestroyed) {
                NoteLoggers.untitledLogger.log(
                    Log.WARN,
                    TAG,
                    "AuthAccountResultCallbackImpl: Activity is destroyed, ignoring callback."
                )
                return
            }
            if (callback == null) {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "AuthAccountResultCallbackImpl: Callback is null.")
                return
            }
            // Once logged in, the switch is opened only after the global cloud state is known. If
            // that state is still missing, it is checked first, and JudgeGlobalStateCallbackImpl
            // goes on to open the switch.
            if (AccountAgent.isLogin(activity, "YOUR_APP_CODE")) {
                if (CloudKitGlobalStateManager.globalState != null) {
                    if (supportSwitch(activity)) {
                        openSyncSwitchOnlyWIFI(activity, DelegatingSwitchStateListener(callback))
                    } else {
                        callback.noSupportCloudKitSwitch()
                    }
                } else {
                    // 检测全局、云服务状态
                    CloudKitGlobalStateManager.checkCloudState(JudgeGlobalStateCallbackImpl(activity, allowSignIn, callback))
                }
            } else {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "AuthAccountResultCallbackImpl: Account is not login, need sign in."
                )
                // A user-cancelled login ends the flow silently and no result is reported, so the
                // listener may never be called.
                if (isCancel) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "AuthAccountResultCallbackImpl: user cancel login. don`t sign"
                    )
                } else {
                    AccountAgent.reqSignInAccount(activity, "YOUR_APP_CODE", AuthAccountLoginCallback(activity, this, callback))
                }
            }
        }

        /**
         * Receives the result of the account sign-in request.
         */
        class AuthAccountLoginCallback(
            val activity: FragmentActivity,
            val authResult: AuthAccountResultCallbackImpl,
            val listener: ChangeSyncSwitchResultListener?
        ) : AccountNameTask.onReqAccountCallback {

            override fun onReqStart() {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AuthAccountResultCallbackImpl reqSignInAccount onReqStart")
            }

            override fun onReqFinish(signInAccount: Any?) {
                // The SDK hands back an untyped account. A null account or one that is not logged
                // in is reported as a failed login.
                val account = signInAccount as SignInAccount?
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "AuthAccountResultCallbackImpl reqSignInAccount onReqFinish")
                val callback = listener
                if (account != null && account.isLogin) {
                    val allowSignIn = authResult.allowSignIn
                    if (CloudKitGlobalStateManager.globalState != null) {
                        if (supportSwitch(activity)) {
                            openSyncSwitchOnlyWIFI(activity, DelegatingSwitchStateListener(callback))
                        } else {
                            callback?.noSupportCloudKitSwitch()
                        }
                    } else {
                        // 检测全局、云服务状态
                        CloudKitGlobalStateManager.checkCloudState(JudgeGlobalStateCallbackImpl(activity, allowSignIn, callback))
                    }
                } else {
                    callback?.changeSyncSwitchResult(false, "login failed")
                }
            }

            override fun onReqLoading() {
            }
        }
    }

    private class JudgeGlobalStateCallbackImpl(activity: FragmentActivity, private val allowSignIn: Boolean, private val callback: ChangeSyncSwitchResultListener?) :
        SyncListener {

        /**
         * The dialog is created lazily in onStart and may still be null when the result arrives,
         * for example if the result comes within 300 ms.
         */
        private var progressDialog: AlertDialog? = null
        private var judgeJob: Job? = null

        private val activityRef = WeakReference(activity)

        override fun onSuccess() {
            // The flag is cleared before the activity check, so later auth callbacks are not
            // blocked even when the activity has already been collected.
            isFetchingCloudState = false
            val activity = activityRef.get() ?: return
            judgeJob?.cancel()
            // Dismissal runs on Main, because onSuccess may be called from any thread.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                progressDialog?.dismiss()
            }
            if (supportSwitch(activity)) {
                openSyncSwitchOnlyWIFI(activity, DelegatingSwitchStateListener(callback))
            } else {
                callback?.noSupportCloudKitSwitch()
            }
        }

        override fun onError(errorType: Int) {
            isFetchingCloudState = false
            val activity = activityRef.get() ?: return
            judgeJob?.cancel()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                progressDialog?.dismiss()

                showSyncSwitchErrorDialog(activity, errorType, allowSignIn)
            }
        }

        override fun onStart() {
            val activity = activityRef.get() ?: return

            isFetchingCloudState = true
            // The progress dialog appears only after 300 ms, so a check that ends sooner shows no
            // dialog. onSuccess and onError cancel this job, which stops the dialog from appearing
            // after the result.
            judgeJob = activity.lifecycleScope.launch(Dispatchers.IO) {
                delay(300)

                withContext(Dispatchers.Main) {
                    progressDialog = COUIRotatingDialogBuilder(activity, activity.getString(R.string.text_opening))
                        .show().apply {
                            setCanceledOnTouchOutside(false)
                            setOnKeyListener(BackKeyUpListener())
                        }
                }
            }
        }
    }

}
