/*
 * Shows the about screen as a flexible window, with SettingAboutFragment in its fragment container
 * and the window's close action attached to the decor view. The ICP license setup only writes a
 * log line. The remaining helpers work on the ICP text view and its stub. A long press shows a
 * copy popup that is built once and then reused. A market jump goes through MarketManager's
 * provider. An insets handler sets bottom margins so that the text sits above the navigation bar
 * and the fragment sits above the text.
 */
package com.nearme.note.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import com.nearme.note.BaseActivity
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.view.CopyTextCOUIPopupWindow
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketManager
import com.ixlalor.note.R

class SettingsAboutActivity : BaseActivity() {
    companion object {
        private const val TAG = "SettingAboutActivity"

        /**
         * A null activity is ignored. Any exception thrown while building or launching the intent
         * is caught and logged at debug level, so it never reaches the caller.
         */
        fun start(activity: Activity?) {
            if (null != activity) {
                try {
                    val intent = Intent(activity, SettingsAboutActivity::class.java)
                    FlexibleWindowUtils.startFlexibleActivity(intent, activity)
                } catch (e: Exception) {
                    NoteLoggers.untitledLogger.debug(TAG, "start: ${e.message}")
                }
            }
        }
    }

    /**
     * Built lazily on the first long press and reused on later presses.
     */
    private var copyPopupWindow: CopyTextCOUIPopupWindow? = null
    private var tvIcp: TextView? = null
    private var viewStub: ViewStub? = null

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_about)
        // replace puts in a new SettingAboutFragment each time onCreate runs, recreation included.
        // commit() is asynchronous, so the fragment is attached after this method returns.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, SettingAboutFragment()).commit()
        FlexibleWindowUtils.setActionCloseFlexibleActivity(window.decorView, this)
        initIcpLicense()

    }

    /**
     * Only logs. No view is inflated here, and tvIcp and viewStub are not assigned.
     */
    private fun initIcpLicense() {
        NoteLoggers.untitledLogger.debug(TAG, "not show icp license on export;")
    }

    /**
     * Always returns true, so the long press counts as consumed. The popup takes the text view's
     * context when it is first built.
     */
    private fun onIcpLongClick(activity: SettingsAboutActivity, textView: TextView, view: View?): Boolean {
        if (null == activity.copyPopupWindow) {
            activity.copyPopupWindow = CopyTextCOUIPopupWindow(textView.context)
        }
        activity.copyPopupWindow?.showPopupWindow(textView)
        return true
    }

    /**
     * Because of the safe call, nothing happens when MarketManager.provider is null. The view
     * argument is not read.
     */
    private fun openIcpMarket(activity: SettingsAboutActivity, marketSource: String, view: View?) {
        MarketManager.provider?.jumpToMarket(activity, marketSource)
    }

    // Keeps the ICP license text above the navigation bar and the fragment above the ICP license text.
    private fun onInsetsChanged(fragmentlayout: FrameLayout,
                                activity: SettingsAboutActivity,
                                view: View,
                                insets: WindowInsetsCompat) {
        val navigationWindowInsetBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val fragmentParams = fragmentlayout.layoutParams as FrameLayout.LayoutParams
        val icpParams = activity.viewStub?.layoutParams as FrameLayout.LayoutParams
        NoteLoggers.untitledLogger.debug(TAG, "navigationWindowInsetBottom:$navigationWindowInsetBottom")
        // post defers the work until the view's queued messages run, so the height read inside
        // reflects a completed layout rather than zero.
        activity.tvIcp?.post {
            var tvIcpHeight = activity.tvIcp?.height
            if (tvIcpHeight != null) {
                val carDimen12 = activity.resources.getDimensionPixelSize(R.dimen.dp_32)
                // Example: with a navigation inset of 100 px, and dp_32 resolving to 64 px, the
                // ICP bottom margin becomes 164 and the fragment margin becomes tvIcpHeight + 128.
                icpParams.bottomMargin = navigationWindowInsetBottom + carDimen12
                fragmentParams.bottomMargin = tvIcpHeight + carDimen12 * 2
            }
            NoteLoggers.untitledLogger.debug(TAG, "height:$tvIcpHeight")
            // Assigning the params again is what makes each view request a layout with the new
            // margins.
            activity.tvIcp?.layoutParams = icpParams
            fragmentlayout.layoutParams = fragmentParams
        }
    }

}
