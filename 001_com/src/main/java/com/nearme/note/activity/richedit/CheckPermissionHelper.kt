/*
 * Checks and requests the runtime permissions needed for reminders, speech input, notifications
 * and the microphone, and reports a single yes/no result through RequestResultCallback. Each
 * public check method stores the caller's callback, a weak reference to the context and the toast
 * flags in the helper's fields. It then either calls the shared permissionCallback directly when
 * everything is already granted, or hands the items to PermissionManager, which calls
 * permissionCallback later. permissionCallback reads those fields to pick toasts, calls onEnd and
 * then reset, so one helper serves one request at a time; a new check overwrites the stored
 * callback and context. permissionCallback also supplies the dialog text shown for blocked
 * permissions.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import com.nearme.note.util.AndroidVersionUtils
import com.nearme.note.util.ConfigUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.permission.ExactAlarmPermission
import com.oplus.note.permission.DialogMessage
import com.oplus.note.permission.MicrophonePermission
import com.oplus.note.permission.NotificationPermission
import com.oplus.note.permission.OverlayPermission
import com.oplus.note.permission.PermissionFactory
import com.oplus.note.permission.PermissionFactory.PermissionType
import com.oplus.note.permission.PermissionItem
import com.oplus.note.permission.PermissionManager
import com.oplus.note.permission.PermissionRequestCallback
import com.oplus.note.permission.ScreenOnPermission
import com.oplus.note.utils.DateFormatUtils
import java.lang.ref.WeakReference

class CheckPermissionHelper {

    companion object {

        const val TAG = "NoteViewEditFragmentAlarmHelper"
    }

    /**
     * Notification is always requested. Exact alarm and screen-on are added only on Android T and
     * above, and overlay only for alarm reminders. For example, isAlarm = true gives four items on
     * T and above and two items below T.
     */
    private fun getRemindPermissions(isAlarm: Boolean): List<PermissionItem> {
        val permissionItems = mutableListOf<PermissionItem>()
        permissionItems.add(PermissionFactory.createPermission(PermissionType.TYPE_NOTIFICATION))
        if (AndroidVersionUtils.isHigherAndroidT()) {
            permissionItems.add(PermissionFactory.createPermission(PermissionType.TYPE_ALARM))
            permissionItems.add(PermissionFactory.createPermission(PermissionType.TYPE_SCREEN_ON))
        }
        if (isAlarm) {
            permissionItems.add(PermissionFactory.createPermission(PermissionType.TYPE_OVERLAY))
        }

        return permissionItems
    }

    /**
     * The speech list is microphone then notification, with no version check.
     */
    private fun getSpeechPermissions(): List<PermissionItem> {
        val listPermission = mutableListOf<PermissionItem>()
        listPermission.add(PermissionFactory.createPermission(PermissionType.TYPE_MICROPHONE))
        listPermission.add(PermissionFactory.createPermission(PermissionType.TYPE_NOTIFICATION))
        return listPermission
    }

    /**
     * These fields are shared between the check methods and permissionCallback, and reset clears
     * them after every finished outcome.
     */
    private var callback: RequestResultCallback? = null
    private var contextRef: WeakReference<Context>? = null
    private var alarmRemind = false
    /**
     * A positive value makes onSuccess show a reminder-saved toast with this time formatted; 0
     * suppresses that toast.
     */
    private var alarmTime: Long = 0
    /**
     * This controls whether onFailed shows a denial toast; it is false only for the microphone
     * check.
     */
    private var needFailedToast = false

    fun checkAlarmPermissions(
        permissionManager: PermissionManager?,
        activity: Activity?,
        alarmTime: Long,
        alarmRemind: Boolean,
        callback: RequestResultCallback? = null,
        logPrintEnable: Boolean = false
    ) {
        // Missing inputs report failure at once, and the stored state is left untouched.
        if (activity == null || permissionManager == null) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "checkAlarmPermissions   activity == null " +
                    "|| permissionManager == null."
            )
            callback?.onEnd(false)
            return
        }

        // These fields must be set before either path below, because permissionCallback reads them
        // even when it is called synchronously.
        this.alarmTime = alarmTime
        this.callback = callback
        this.alarmRemind = alarmRemind
        needFailedToast = true
        contextRef = WeakReference(activity)

        val requestList = getRemindPermissions(alarmRemind)

        // filterUngranted leaves only the items not yet granted, so an empty result means success
        // is reported without showing any UI.
        if (PermissionManager.PermissionChecker.filterUngranted(activity, requestList).isEmpty()) {
            permissionCallback.onSuccess(requestList)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "checkAlarmPermissions already " +
                    "have permission, return."
            )
            return
        }

        // Otherwise PermissionManager drives the request flow and later calls back into
        // permissionCallback.
        permissionManager.requestPermissions(requestList, permissionCallback, logPrintEnable)
    }

    fun checkSpeechPermissions(
        permissionManager: PermissionManager?,
        activity: Activity?,
        callback: RequestResultCallback? = null,
        logPrintEnable: Boolean = false
    ) {

        if (activity == null || permissionManager == null) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "checkAlarmPermissions   activity == null " +
                    "|| permissionManager == null."
            )
            callback?.onEnd(false)
            return
        }
        // alarmTime and alarmRemind keep their current values here; after a finished request,
        // reset has set them to 0 and false.
        this.callback = callback
        needFailedToast = true
        contextRef = WeakReference(activity)

        val requestList = getSpeechPermissions()

        if (PermissionManager.PermissionChecker.filterUngranted(activity, requestList).isEmpty()) {
            permissionCallback.onSuccess(requestList)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "checkAlarmPermissions already " +
                    "have permission, return."
            )
            return
        }

        permissionManager.requestPermissions(requestList, permissionCallback, logPrintEnable)
    }

    fun checkNotificationPermissions(
        permissionManager: PermissionManager?,
        context: Context?,
        callback: RequestResultCallback? = null,
        logPrintEnable: Boolean = false
    ) {

        if (context == null || permissionManager == null) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "checkNotificationPermissions   activity == null " +
                    "|| permissionManager == null."
            )
            callback?.onEnd(false)
            return
        }

        this.callback = callback
        needFailedToast = true
        contextRef = WeakReference(context)

        // The type is fixed, so only the NotificationPermission branch runs; the when covers every
        // PermissionType, so it needs no else.
        val type = PermissionType.TYPE_NOTIFICATION
        val permissionItem: PermissionItem = when (type) {
            PermissionType.TYPE_NOTIFICATION -> NotificationPermission()
            PermissionType.TYPE_ALARM -> ExactAlarmPermission()
            PermissionType.TYPE_SCREEN_ON -> ScreenOnPermission()
            PermissionType.TYPE_OVERLAY -> OverlayPermission()
            PermissionType.TYPE_MICROPHONE -> MicrophonePermission()
        }

        // The single item is checked directly rather than through filterUngranted.
        if (permissionItem.checkPermission(context)) {
            permissionCallback.onSuccess(listOf(permissionItem))
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "checkNotificationPermissions already " +
                    "have permission, return."
            )
            return
        }
        // requestSinglePermission is used here instead of requestPermissions because there is only
        // one item.
        permissionManager.requestSinglePermission(permissionItem, permissionCallback, logPrintEnable)
    }

    fun checkMicrophonePermissions(
        permissionManager: PermissionManager?,
        context: Context?,
        callback: RequestResultCallback? = null,
        logPrintEnable: Boolean = false
    ) {

        if (context == null || permissionManager == null) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "checkMicrophonePermissions   activity == null " +
                    "|| permissionManager == null."
            )
            callback?.onEnd(false)
            return
        }

        // The alarm fields are cleared and the failure toast is turned off, so a microphone denial
        // only produces onEnd(false).
        alarmTime = 0
        this.callback = callback
        alarmRemind = false
        needFailedToast = false
        contextRef = WeakReference(context)

        val type = PermissionType.TYPE_MICROPHONE
        val permissionItem: PermissionItem = when (type) {
            PermissionType.TYPE_NOTIFICATION -> NotificationPermission()
            PermissionType.TYPE_ALARM -> ExactAlarmPermission()
            PermissionType.TYPE_SCREEN_ON -> ScreenOnPermission()
            PermissionType.TYPE_OVERLAY -> OverlayPermission()
            PermissionType.TYPE_MICROPHONE -> MicrophonePermission()
        }

        if (permissionItem.checkPermission(context)) {
            permissionCallback.onSuccess(listOf(permissionItem))
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "checkAlarmPermissions already " +
                    "have permission, return."
            )
            return
        }

        permissionManager.requestSinglePermission(permissionItem, permissionCallback, logPrintEnable)
    }

    /**
     * reset drops the callback and the context reference so that the helper holds nothing between
     * requests; it runs at the end of both onSuccess and onFailed.
     */
    fun reset() {
        alarmTime = 0
        callback = null
        contextRef = null
        alarmRemind = false
        needFailedToast = false
    }

    /**
     * This one object receives every outcome, whether the check methods call it synchronously or
     * PermissionManager calls it asynchronously.
     */
    private val permissionCallback = object : PermissionRequestCallback {
        override fun onSuccess(successList: List<PermissionItem>) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAlarmPermissions onSuccess")
            val context = contextRef?.get()
            // If the context has been collected, this returns before onEnd and reset, so the
            // caller gets no result and the fields stay set until the next check.
            if (context == null) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, TAG,
                    "checkAlarmPermissions onSuccess, context=null"
                )
                return
            }
            // The toast appears only for alarm checks with a positive time. For example, alarmTime
            // = 0 from the microphone path skips the toast and goes straight to onEnd(true).
            if (alarmTime > 0) {
                val alarmTimeStr = DateFormatUtils.formatDateTime(context, alarmTime, true)
                // The formatted time is passed as the argument to this format string.
                val saveHintFormat = context.getString(R.string.note_remind_save_complete) ?: ""
                Toast.makeText(
                    context,
                    saveHintFormat.format(alarmTimeStr), Toast.LENGTH_LONG
                ).show()
            }
            // onEnd must come before reset, because reset sets callback to null.
            callback?.onEnd(true)
            reset()
        }

        override fun onFailed(
            successList: List<PermissionItem>,
            failedList: List<PermissionItem>
        ) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "checkAlarmPermissions onFailed,$successList,\n $failedList"
            )
            val context = contextRef?.get()
            if (context == null) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, TAG,
                    "checkAlarmPermissions onFailed, context=null"
                )
                return
            }
            // Alarm reminders get the alarm toast text, and every other check with toasts enabled
            // gets the notification text.
            if (needFailedToast) {
                if (alarmRemind) {
                    Toast.makeText(context, R.string.permission_alarm_toast, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(
                        context, R.string.permission_notification_toast,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            callback?.onEnd(false)
            reset()
        }

        // This maps each permission type to its title and message resources. For notification,
        // exact alarm and screen-on, the message variant depends on ConfigUtils.isToDoDeprecated;
        // an unknown type returns null.
        override fun getBlockedDialogMessage(permission: PermissionItem): DialogMessage? {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "checkAlarmPermissions getBlockedDialogMessage"
            )

            val titleResId: Int
            val msgResId: Int
            when (permission) {
                is NotificationPermission -> {
                    msgResId = if (ConfigUtils.isToDoDeprecated()) {
                        R.string.dialog_open_permission_notification_content_above_OS16
                    } else {
                        R.string.dialog_open_permission_notification_content
                    }
                    titleResId = R.string.notification_permission_dialog_title
                }

                is ExactAlarmPermission -> {
                    msgResId = if (ConfigUtils.isToDoDeprecated()) {
                        R.string.schedule_alarm_permission_dialog_msg_above_OS16
                    } else {
                        R.string.schedule_alarm_permission_dialog_msg
                    }
                    titleResId = R.string.schedule_alam_permission_dialog_title
                }

                is ScreenOnPermission -> {
                    msgResId = if (ConfigUtils.isToDoDeprecated()) {
                        R.string.dialog_screen_on_content_above_OS16
                    } else {
                        R.string.dialog_screen_on_content
                    }
                    titleResId = R.string.dialog_screen_on_msg
                }

                is OverlayPermission -> {
                    titleResId = R.string.permission_alert_window_dialog_title
                    msgResId = R.string.permission_alert_window_dialog_clock_content
                }

                is MicrophonePermission -> {
                    titleResId = R.string.alarm_dialog_title
                    msgResId = R.string.alarm_dialog_des
                }

                else -> return null
            }

            val context = contextRef?.get()
            // The dialog is centred by default, including when the context is gone.
            var dialogGravity = Gravity.CENTER
            if (context != null) {
                // The responsive window-size checks take an Activity, so the stored context is
                // cast to one here.
                val activity = context as Activity
                // Compact and medium windows show the dialog at the bottom
                if (!ConfigUtils.isExport() &&
                    (ResponsiveUiHelper2.isCompactActivityWindow(activity) ||
                        ResponsiveUiHelper2.isMediumWindow(activity))
                ) {
                    dialogGravity = Gravity.BOTTOM
                }
            }

            // The dialog offers a settings button and a cancel button with the centred dialog
            // style, placed according to the gravity chosen above.
            return DialogMessage(
                titleResId, msgResId, R.string.setting, R.string.cancel,
                R.style.COUIAlertDialog_Center, dialogGravity, null, null, null, null
            )
        }

        override fun interceptBlockedPermissionProcess(
            unRequestList: List<PermissionItem>
        ): Boolean {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "checkAlarmPermissions interceptBlockedPermissionProcess"
            )
            // This only logs and returns false; the helper adds no handling of its own at this
            // step.
            return false
        }
    }

    /**
     * onEnd has an empty default body, so an implementer may ignore the result.
     */
    interface RequestResultCallback {
        fun onEnd(isSuccess: Boolean) {}
    }
}
