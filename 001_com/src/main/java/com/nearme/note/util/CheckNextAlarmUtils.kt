/*
 * Checks and requests the notification, exact-alarm and screen-on permissions that reminders need,
 * and reports whether any reminder is pending. checkNextAlarm looks at both to-do and rich-note
 * repositories. The dialog and settings methods work together: showNotifyAlarmScreenOnDialog shows
 * a DialogFactory dialog for each permission that is missing, or starts a runtime request.
 * toNotificationSetting opens a vendor permission page when PermissionsBlockedUtils allows it and
 * otherwise falls back to the standard app-details settings screen. Results come back to the
 * activity under the request code the caller passes in; the in-file calls use
 * PERMISSION_REQUEST_CODE.
 */
package com.nearme.note.util

import android.Manifest
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.VisibleForTesting
import com.nearme.note.DialogFactory
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.ToDoRepository
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.permission.PermissionsBlockedUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CheckNextAlarmUtils {

    private const val TAG = "CheckNextAlarmUtils"

    @VisibleForTesting
    internal const val EXTRA_PACKAGE_NAME = "android.intent.extra.PACKAGE_NAME"

    const val PERMISSION_REQUEST_CODE = 1

    @JvmStatic
    suspend fun checkNextAlarm(callBack: NextAlarmCallBack) {
        // The callback runs inside withContext, so it is invoked on an IO thread and not on the
        // caller's dispatcher.
        withContext(Dispatchers.IO) {
            val todoNextAlarm = ToDoRepository.getInstance().getNextAlarm()
            // Rich notes are asked for alarms after the current time; the callback gets true if
            // either source has one.
            val richNextAlarm = RichNoteRepository.getNextAlarm(System.currentTimeMillis())
            callBack.haveNextAlarm(todoNextAlarm != null || richNextAlarm != null)
        }
    }

    @JvmStatic
    @VisibleForTesting
    internal fun constructIntent(): Intent = Intent()

    @JvmStatic
    private fun defaultToNotificationSetting(activity: Activity, requestCode: Int) {
        val intent = constructIntent()
        val packageName = activity.applicationContext.packageName
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:$packageName")
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName)
        // A failure to start the settings screen is only logged; the caller receives no result for
        // requestCode.
        runCatching {
            activity.startActivityForResult(intent, requestCode)
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "package not found e:$it")
        }
    }

    @JvmStatic
    fun getNotificationsEnabled(context: Context): Boolean {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val isNotificationsEnabled = mNotificationManager.areNotificationsEnabled()
        NoteLoggers.untitledLogger.debug(TAG, "getNotificationsEnabled ::$isNotificationsEnabled")
        return isNotificationsEnabled
    }

    @JvmStatic
    fun initNotificationPermission(activity: Activity) {
        // The runtime request happens only when AndroidVersionUtils.isHigherAndroidT() is true;
        // the answer arrives in the activity's onRequestPermissionsResult under
        // PERMISSION_REQUEST_CODE.
        if (AndroidVersionUtils.isHigherAndroidT()) {
            val permissions = listOf(POST_NOTIFICATIONS)
            activity.requestPermissions(permissions.toTypedArray(), PERMISSION_REQUEST_CODE)
        }
    }

    @JvmStatic
    fun isSpecialPermission(type: Int) = when (type) {
        102,
        103,
        104 -> {
            true
        }
        else -> false
    }

    @JvmStatic
    fun permisionNotifyAlarmScreenOnGranded(context: Context): Boolean {
        // All three permissions must be on; because && short-circuits, the later checks are
        // skipped once one fails.
        if (getNotificationsEnabled(context) && CommonPermissionUtils.getScheduleAlarmEnabled(context)
            && CommonPermissionUtils.getScreenOnEnabled(context)) {
            NoteLoggers.untitledLogger.debug(TAG, "all permision granded")
            return true
        }
        return false
    }

    @JvmStatic
    fun showNotifyAlarmScreenOnDialog(context: Context, factory: DialogFactory) {
        if (!CommonPermissionUtils.getScreenOnEnabled(context)) {
            factory.showDialog(104, null)
        }

        if (!CommonPermissionUtils.getScheduleAlarmEnabled(context)) {
            factory.showDialog(103, null)
        }

        if (!getNotificationsEnabled(context)) {
            // The context must be an Activity here, or the cast throws.
            val activity = (context as Activity)
            // When isNotRemind returns true, dialog 102 is shown; otherwise the system permission
            // prompt is requested.
            if (activity.isNotRemind("android.permission.POST_NOTIFICATIONS")) {
                factory.showDialog(102, null)
            } else {
                initNotificationPermission(activity)
            }
        }
    }

    /**
     * Asks the user to allow notifications; the positive button opens the notification settings.
     */
    @JvmStatic
    fun showOpenNotificationDialog(activity: Activity) {
        DialogFactory(activity, object : DialogFactory.DialogOnClickListener {
            override fun onDialogClickNegative(type: Int) {}
            override fun onDialogClickPositive(type: Int) = toNotificationSetting(activity, PERMISSION_REQUEST_CODE)
            override fun onDialogClickButton(type: Int, which: Int) {}
            override fun onDialogDismiss(type: Int) {}
        }).showDialog(DialogFactory.TYPE_NOTIFICATION_APPLY, null)
    }

    @JvmStatic
    fun toNotificationSetting(activity: Activity, requestCode: Int) {
        if(PermissionsBlockedUtils.shouldNavigateToAppPermissions(activity)) {
            val intent = Intent("oplus.intent.action.PERMISSION_APP_DETAIL")
            val bundle = Bundle()
            val permissionArray = ArrayList<String>()
            // Below API 33 the permission list stays empty and only the package name is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionArray.add(Manifest.permission.POST_NOTIFICATIONS)
            }
            bundle.putStringArrayList("permissionList", permissionArray)
            bundle.putString("packageName", activity.applicationContext.packageName)
            intent.putExtras(bundle)
            try {
                activity.startActivityForResult(intent, requestCode)
            } catch (e: SecurityException) {
                NoteLoggers.untitledLogger.error(TAG, "oplus.intent.action.PERMISSION_APP_DETAIL permission error  ${e.message}")
                defaultToNotificationSetting(activity, requestCode)
            }
        }else{
            defaultToNotificationSetting(activity, requestCode)
        }
    }
}
