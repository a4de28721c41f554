/*
 * Runs the settings pages as floating flexible windows when the device supports them, and falls
 * back to normal activity launches otherwise. startFlexibleSettingsActivity opens the settings
 * root, mirroring its side in right-to-left layouts, and stores the chosen position in the intent.
 * startFlexibleActivity then reads that extra from the current activity, so each deeper settings
 * page opens at the same position. setActionCloseFlexibleActivity installs a touch listener that
 * closes every open settings page of the listed classes together when isOutOfBounds reports a
 * press outside the window. setBackground repaints the toolbar and list in night mode when the
 * configuration suits a flexible window.
 */
package com.nearme.note.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.MyApplication
import com.nearme.note.setting.SettingPrivacyActivity
import com.nearme.note.setting.SettingsAboutActivity
import com.nearme.note.setting.SettingsActivity
import com.nearme.note.setting.SettingsSyncSwitchActivity
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.richtext.core.utils.RichUiHelper

object FlexibleWindowUtils {

    private const val TAG = "FlexibleWindowUtils"


    /**
     * Only activities whose class equals one of these exactly are closed by an outside touch;
     * contains compares Class objects, so a subclass is not matched.
     */
    private val FLEXIBLE_ACTIVITY_ARRAY = arrayOf<Class<*>>(
        SettingsActivity::class.java,
        SettingsSyncSwitchActivity::class.java,
        SettingsAboutActivity::class.java,
        SettingPrivacyActivity::class.java
    )

    // 点击浮窗外部时关闭所有浮窗设置页
    private fun handleOutsideTouch(activity: Activity, decor: View?, event: MotionEvent?): Boolean {
        // Action 0 is ACTION_DOWN, so only the start of a gesture outside the window triggers the
        // close; moves and lifts are ignored.
        if (event != null && event.action == 0 && isOutOfBounds(activity, event)) {
            val activityList = MyApplication.getMyApplication().activities
            // Finishes every matching live instance in the application's activity list, not just
            // the touched one, so the whole stack of settings pages closes at once.
            for (value in activityList) {
                if (FLEXIBLE_ACTIVITY_ARRAY.contains(value.javaClass)) {
                    value.finish()
                }
            }
        }
        // Returns false in every case, so the touch is not consumed and normal dispatch continues.
        return false
    }

    @JvmStatic
    fun isOutOfBounds(activity: Activity, event: MotionEvent): Boolean {
        val x: Int = event.x.toInt()
        val y: Int = event.y.toInt()
        val slop: Int = ViewConfiguration.get(activity).scaledWindowTouchSlop
        val decorView: View = activity.window.decorView
        // Coordinates are relative to the decor view, so anything below zero or past its size lies
        // outside, with the slop as a tolerance margin. Example: with slop 16 and width 1000, x =
        // -10 counts as inside and x = 1017 as outside.
        return x < -slop || y < -slop || x > decorView.width + slop || y > decorView.height + slop
    }

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun setActionCloseFlexibleActivity(decorView: View, activity: Activity) {
        if (!OplusFlexibleWindowManagerProxy.isSupportFlexibleActivity()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setActionCloseFlexibleActivity not support ,no need set action")
        } else {
            // Turns off the platform's own outside-touch finish, which would close only this
            // activity, so that the listener below can close all settings pages.
            activity.setFinishOnTouchOutside(false)
            decorView.setOnTouchListener { view, event -> handleOutsideTouch(activity, view, event) }
        }
    }

    @JvmStatic
    fun setBackground(activity: Activity?, rootView: View?) {
        // Nothing is painted for a null activity, an unsuitable configuration, or day mode; views
        // that are not found are skipped by the null-checked lookups.
        if (activity != null && OplusFlexibleWindowManagerProxy.isFlexibleActivitySuitable(activity.resources.configuration)) {
            val isNightMode = COUIDarkModeUtil.isNightMode(activity)
            if (isNightMode) {
                val toolbar = rootView?.findViewById<COUIToolbar>(R.id.toolbar)
                val recyclerView = rootView?.findViewById<View>(R.id.recycler_view)
                toolbar?.setBackgroundColor(activity.getColor(R.color.setting_flexible_activity_night_bg_color))
                recyclerView?.setBackgroundColor(activity.getColor(R.color.setting_flexible_activity_night_bg_color))
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "initBackground set view bg,className: ${activity.javaClass.getSimpleName()}"
                )
            }
        }
    }

    @JvmStatic
    fun startFlexibleActivity(intent: Intent, activity: Activity) {
        try {
            if (!OplusFlexibleWindowManagerProxy.isSupportFlexibleActivity()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startFlexibleActivity,is not support flexible activity")
                activity.startActivity(intent)
            } else {
                // Carries over the position this activity was opened with, defaulting to 0 when
                // the extra is absent, so a child page opens on the same side as its parent.
                val oldPosition =
                    activity.intent.getIntExtra(OplusFlexibleWindowManagerProxy.getKeyFlexibleActivityPosition(), 0)
                val activityOptions = ActivityOptions.makeBasic()
                val extraBundle = Bundle()
                // The bundle marks a flexible start, non-descendant, at the inherited position,
                // and is handed to the proxy together with the basic ActivityOptions.
                extraBundle.putBoolean(OplusFlexibleWindowManagerProxy.getKeyFlexibleStartActivity(), true)
                extraBundle.putBoolean(OplusFlexibleWindowManagerProxy.getKeyFlexibleActivityDescendant(), false)
                extraBundle.putInt(OplusFlexibleWindowManagerProxy.getKeyFlexibleActivityPosition(), oldPosition)
                activity.startActivity(
                    intent,
                    OplusFlexibleWindowManagerProxy.applyExtraBundle(activityOptions, extraBundle)
                )
            }
        } catch (e: Throwable) {
            // Any failure in the flexible path, including from the proxy, is logged and the intent
            // is started plainly; an exception from this fallback start is not caught.
            NoteLoggers.untitledLogger.error(TAG, "startFlexibleActivity error :${e.message}")
            activity.startActivity(intent)
        }
    }

    @JvmStatic
    fun startFlexibleSettingsActivity(flexiblePosition: Int, activity: Activity) {
        try {
            val intent = Intent(activity, SettingsActivity::class.java)
            intent.putExtra("activity_title", activity.getString(R.string.setting))
            if (!OplusFlexibleWindowManagerProxy.isSupportFlexibleActivity()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startFlexibleSettingsActivity,is not support flexible activity")
                activity.startActivity(intent)
                // The slide transition is applied only outside free-form mode.
                if (!OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                    activity.overridePendingTransition(
                        R.anim.coui_open_slide_enter,
                        R.anim.coui_open_slide_exit
                    )
                }
            } else {
                var position = flexiblePosition
                // In right-to-left layouts left and right swap, and any other value becomes 1.
                // Example: a request for the right side under RTL is stored as left.
                if (RichUiHelper.isRtl) {
                    if (flexiblePosition == OplusFlexibleWindowManagerProxy.getFlexibleActivityPositionRight()) {
                        position = OplusFlexibleWindowManagerProxy.getFlexibleActivityPositionLeft()
                    } else if (position == OplusFlexibleWindowManagerProxy.getFlexibleActivityPositionLeft()) {
                        position = OplusFlexibleWindowManagerProxy.getFlexibleActivityPositionRight()
                    } else {
                        position = 1
                    }
                }
                // The position goes into the intent extra as well as the options, because
                // startFlexibleActivity reads it back from this activity's intent when opening
                // deeper pages.
                intent.putExtra(OplusFlexibleWindowManagerProxy.getKeyFlexibleActivityPosition(), position)
                val activityOptions = ActivityOptions.makeBasic()
                val builder = Bundle()
                builder.putBoolean(OplusFlexibleWindowManagerProxy.getKeyFlexibleStartActivity(), true)
                builder.putBoolean(OplusFlexibleWindowManagerProxy.getKeyFlexibleActivityDescendant(), false)
                builder.putInt(OplusFlexibleWindowManagerProxy.getKeyFlexibleActivityPosition(), position)
                activity.startActivity(
                    intent,
                    OplusFlexibleWindowManagerProxy.applyExtraBundle(activityOptions, builder)
                )
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "startFlexibleSettingsActivity error :${e.message}")
            // The intent is rebuilt because the one from the try block is out of scope here; this
            // fallback repeats the unsupported-device path.
            val intent = Intent(activity, SettingsActivity::class.java)
            intent.putExtra("activity_title", activity.getString(R.string.setting))
            activity.startActivity(intent)
            if (!OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                activity.overridePendingTransition(R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit)
            }
        }
    }


}
