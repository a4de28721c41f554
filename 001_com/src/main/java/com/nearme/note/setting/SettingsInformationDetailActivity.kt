/*
 * Shows the detail page for one information item. start stores an int flag in the intent, and
 * onCreate reads it back and passes it to SettingInformationDetailFragment.newInstance. The page
 * reuses the information screen's layout and container.
 */
package com.nearme.note.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.nearme.note.BaseActivity
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.IntentParamsUtil
import com.ixlalor.note.R

class SettingsInformationDetailActivity : BaseActivity() {

    companion object {
        private const val TAG = "SettingsInformationDetailActivity"
        const val EXTRA_KEY_OPEN_FLAG: String = "Information_detail_openFlag"
        /**
         * The values 0 to 9 pick which item the fragment opens. start passes openFlag through
         * without checking its range.
         */
        const val OPEN_PHONE_NUM_INDEX: Int = 0
        const val OPEN_TEXT_CONTENT_INDEX: Int = 1
        const val OPEN_COLLECT_CONTENT_INDEX: Int = 2
        const val OPEN_ANNEX_CONTENT_INDEX: Int = 3
        const val OPEN_ERROR_REPORT_INDEX: Int = 4
        const val OPEN_TRACKING_INFO_INDEX: Int = 5
        const val OPEN_OPENID_NUM: Int = 6
        const val OPEN_DEVICE_BRAND_INDEX: Int = 7
        const val OPEN_OS_VERSION_INDEX: Int = 8
        const val OPEN_DEVICE_MODEL_INDEX: Int = 9

        fun start(activity: Activity?, openFlag: Int) {
            if (null != activity) {
                val intent = Intent(activity, SettingsInformationDetailActivity::class.java)
                intent.putExtra(EXTRA_KEY_OPEN_FLAG, openFlag)
                FlexibleWindowUtils.startFlexibleActivity(intent, activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_information)

        // If the extra is missing, the flag falls back to 0, which is OPEN_PHONE_NUM_INDEX.
        val openFlag = IntentParamsUtil.getIntExtra(intent, EXTRA_KEY_OPEN_FLAG, 0)
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SettingInformationDetailFragment.newInstance(openFlag))
                .commitNow()
        FlexibleWindowUtils.setActionCloseFlexibleActivity(window.decorView, this)
    }
}
