/*
 * Shows the settings information screen as a flexible window, with SettingInformationFragment in
 * its container. The close action is attached after the fragment transaction is queued.
 */
package com.nearme.note.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.nearme.note.BaseActivity
import com.nearme.note.util.FlexibleWindowUtils
import com.ixlalor.note.R

class SettingsInformationActivity : BaseActivity() {

    companion object {
        private const val TAG = "SettingsInformationActivity"

        /**
         * A null activity is ignored. Unlike the about screen, this path does not catch exceptions
         * thrown during launch.
         */
        fun start(activity: Activity?) {
            if (null != activity) {
                val intent = Intent(activity, SettingsInformationActivity::class.java)
                FlexibleWindowUtils.startFlexibleActivity(intent, activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_information)
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SettingInformationFragment())
                .commit()
        FlexibleWindowUtils.setActionCloseFlexibleActivity(window.decorView, this)
    }

}
