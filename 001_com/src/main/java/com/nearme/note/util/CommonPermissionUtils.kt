/*
 * Wraps the app's permission checks and the system settings screens used to request them. One
 * checker per permission is created once and reused by the get*Enabled methods. The to*Setting
 * methods build an intent for the relevant settings page and start it for a result with the
 * caller's request code, logging instead of throwing if the launch fails.
 */
package com.nearme.note.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.permission.ExactAlarmPermission
import com.oplus.note.permission.MicrophonePermission
import com.oplus.note.permission.NotificationPermission
import com.oplus.note.permission.OverlayPermission
import com.oplus.note.permission.ScreenOnPermission

object CommonPermissionUtils {
    /**
     * These constants are the values callers pass as requestCode to the to*Setting methods, which
     * hand them to startActivityForResult.
     */
    const val TIPS_PERMISSIONS_NOTIFY_CODE: Int = 1001
    const val TIPS_PERMISSIONS_ALARM_CODE: Int = 1002
    const val TIPS_PERMISSIONS_SCREEN_ON_CODE: Int = 1003
    const val TIPS_PERMISSIONS_OVERLAY_CODE: Int = 1004
    const val GUIDE_PERMISSIONS_NOTIFY_CODE: Int = 1004
    const val GUIDE_PERMISSIONS_ALARM_CODE: Int = 1005
    const val GUIDE_PERMISSIONS_SCREEN_ON_CODE: Int = 1006
    const val GUIDE_PERMISSIONS_TODO_ALARMBUTTON_ALARM_CODE: Int = 1007
    const val GUIDE_PERMISSIONS_TODO_ALARMBUTTON_SCREEN_ON_CODE: Int = 1008
    const val GUIDE_PERMISSIONS_TODO_SAVE_ALARM_CODE: Int = 1009
    const val GUIDE_PERMISSIONS_TODO_ALARMBUTTON_NOTIFY_CODE: Int = 1011
    const val GUIDE_PERMISSIONS_TODO_SAVE_SCREEN_ON_CODE: Int = 1010
    const val GUIDE_PERMISSIONS_TODO_SAVE_NOTIFY_CODE: Int = 1012
    const val GUIDE_PERMISSIONS_TODO_FORCE_SCREEN_CODE: Int = 1013
    const val GUIDE_PERMISSIONS_TODO_FORCE_ALERT_CODE: Int = 1014
    private const val TAG = "CommonPermissionUtils"

    /**
     * Each checker is built once when the object is first initialized, and every later call shares
     * it.
     */
    private val notificationPermission = NotificationPermission()
    private val microphonePermission = MicrophonePermission()
    private val alarmPermission = ExactAlarmPermission()
    private val overlayPermission = OverlayPermission()
    private val screenOnPermission = ScreenOnPermission()

    private const val EXTRA_PACKAGE_NAME: String = "android.intent.extra.PACKAGE_NAME"

    @JvmStatic
    fun getNotificationEnabled(context: Context): Boolean {
        return notificationPermission.checkPermission(context)
    }

    @JvmStatic
    fun getAudioEnabled(context: Context): Boolean {
        return microphonePermission.checkPermission(context)
    }

    @JvmStatic
    fun getScheduleAlarmEnabled(context: Context): Boolean {
        return alarmPermission.checkPermission(context)
    }

    @JvmStatic
    fun getOverlayEnabled(context: Context): Boolean {
        return overlayPermission.checkPermission(context)
    }

    @JvmStatic
    fun getScreenOnEnabled(context: Context): Boolean {
        // When ConfigUtils reports that the screen-on permission need not be requested, this
        // returns true without consulting the checker.
        return if (ConfigUtils.shouldApplyForScreenONPermission) {
            screenOnPermission.checkPermission(context)
        } else {
            true
        }
    }

    /**
     * 申请"悬浮窗"权限
     */
    @JvmStatic
    fun toOverlaySetting(activity: Activity?, requestCode: Int) {
        NoteLoggers.untitledLogger.debug(TAG, " toOverlaySetting ")
        val intent = Intent()
        intent.action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
        try {
            // A null activity means nothing is started and nothing is logged; the catch only
            // covers a failed launch, such as no activity handling the action.
            activity?.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(
                TAG,
                "package not found e:$e")
        }
    }

    @JvmStatic
    fun toScheduleAlarmSetting(activity: Activity?, requestCode: Int) {
        // 精确闹钟权限页
        val intent = Intent()
        // The package name comes from the activity's application context and is used both in the
        // data URI and in the package-name extra.
        val packageName = if (activity != null && activity.applicationContext != null) activity.applicationContext.packageName else null
        intent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
        // The exact-alarm settings action takes a URI of the form package:<name> to open that
        // app's page.
        intent.data = Uri.parse("package:$packageName")
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName)
        try {
            activity?.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "package not found e:$e")
        }
    }

    @JvmStatic
    fun toScreenOnSetting(activity: Activity?, requestCode: Int) {
        NoteLoggers.untitledLogger.debug(TAG, " toScreenOnSetting ")
        val intent = Intent()
        intent.action = "android.settings.TURN_SCREEN_ON_SETTINGS"
        try {
            activity?.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "package not found e:$e")
        }
    }

    private const val OPTION_TURN_SCREEN_ON = "android:turn_screen_on"
}
