/*
 * Opens settings in a flexible window placed on the left, but only when the settings activity
 * component is enabled, and records the open in statistics.
 */
package com.nearme.note.main.note

import android.app.Activity
import com.nearme.note.setting.SettingsActivity
import com.nearme.note.util.EnvirStateUtils
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy

internal fun startSettingsActivity(act: Activity) {
    if (EnvirStateUtils.getComponentState(
            act, SettingsActivity::class.java
        )
    ) {
        FlexibleWindowUtils.startFlexibleSettingsActivity(
            OplusFlexibleWindowManagerProxy.getFlexibleActivityPositionLeft(), act
        )
        // The open is counted only when the component check passed.
        StatisticsUtils.setEventSettingOpenCount(act)
    }
}
