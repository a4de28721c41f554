/*
 * Hosts the privacy settings screen. It inflates a container layout, places a
 * SettingPrivacyFragment in it and applies FlexibleWindowUtils' close handling to the window's
 * decor view, while start launches it through FlexibleWindowUtils.
 */
package com.nearme.note.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.nearme.note.BaseActivity
import com.nearme.note.util.FlexibleWindowUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

class SettingPrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_privacy)

        // Runs on every creation, recreations included, so a new fragment replaces whatever the
        // container held.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SettingPrivacyFragment()).commit()

        val rootView: View = window.decorView
        FlexibleWindowUtils.setActionCloseFlexibleActivity(rootView, this)
    }

    companion object {
        private const val TAG = "SettingPrivacyActivity"

        fun start(activity: Activity?) {
            // A null activity launches nothing. Any exception while starting is logged at debug
            // level and swallowed, so callers see no failure.
            if (activity != null) {
                try {
                    val intent = Intent(activity, SettingPrivacyActivity::class.java)
                    FlexibleWindowUtils.startFlexibleActivity(intent, activity)
                } catch (e: Exception) {
                    NoteLoggers.untitledLogger.debug(
                        TAG,
                        "start: ${e.message}"
                    )
                }
            }
        }
    }
}
