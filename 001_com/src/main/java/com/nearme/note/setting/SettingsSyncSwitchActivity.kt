/*
 * Shows the sync switch settings. Before SettingSyncSwitchFragment is loaded, the user may have to
 * agree to the privacy policy, and in that case the helper's doAfterPermitted callback loads the
 * fragment. Without privacy statement support, the fragment loads at once. In parallel, a network
 * callback is registered in onCreate and unregistered in onDestroy. It tracks the networks that
 * report cellular transport, and the fragment reads the result through cellularConnected. onStart
 * can close the screen when it was opened via start on an RSA4 export build while no account is
 * logged in.
 */
package com.nearme.note.setting

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.nearme.note.BaseActivity
import com.nearme.note.logic.AccountManager
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.NetworkUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.RSAProjectHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.ixlalor.note.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsSyncSwitchActivity : BaseActivity(), SettingSyncSwitchFragment.OnConnectedCellular {

    companion object {
        private const val TAG = "SettingsSyncSwitchActivity"
        private const val SP_KEY_PRIVACY_IS_AGREE_FOR_SETTING = "privacy_policy_is_agree_for_setting"
        private const val KEY_FROM_NOTE = "from_note"
        /**
         * start always sets KEY_FROM_NOTE to true, and onStart reads that flag. Launch exceptions
         * are caught and logged.
         */
        fun start(activity: Activity?) {
            if (null != activity) {
                try {
                    val intent = Intent(activity, SettingsSyncSwitchActivity::class.java)
                    intent.putExtra(KEY_FROM_NOTE, true)
                    FlexibleWindowUtils.startFlexibleActivity(intent, activity)
                } catch (e: Exception) {
                    NoteLoggers.untitledLogger.debug(TAG, "start: ${e.message}")
                }
            }
        }
    }

    private var privacyPolicyHelper: PrivacyPolicyHelper? = null

    private var isCellularConnected = false

    /**
     * A set, so repeated capability updates for the same network store it only once.
     */
    private val cellularNetworks = mutableSetOf<Network>()

    /**
     * Kept so that onDestroy passes the same instance to stopNetworkMonitoring that onCreate
     * registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * The helper is created once and reused on later calls. When privacy statements are supported,
     * the fragment is loaded only from doAfterPermitted.
     */
    private fun checkPrivacyPolicy() {
        if (PrivacyPolicyHelper.isPrivacyStatementSupport) {
            if (null == privacyPolicyHelper) {
                privacyPolicyHelper = PrivacyPolicyHelper(this, object : PrivacyPolicyCallback {
                    override fun doAfterPermitted(agreePrivacyPolicyClickButton: Boolean) {
                        loadFragment()
                    }

                    override fun interceptClickLink(linkType: Int): Boolean {
                        return false
                    }

                })
            }
            privacyPolicyHelper?.checkPrivacyPolicy()
        } else {
            loadFragment()
        }
    }

    private fun loadFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SettingSyncSwitchFragment())
            .commit()
    }

    /**
     * Returns the last value computed by the callback. It stays false until some network reports
     * cellular transport.
     */
    override fun cellularConnected(): Boolean {
        return isCellularConnected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_sync_switch)
        FlexibleWindowUtils.setActionCloseFlexibleActivity(window.decorView, this)
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                NoteLoggers.untitledLogger.debug(TAG, "onAvailable, $network")
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                // The flag follows the set of networks that currently report cellular transport.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    cellularNetworks.add(network)
                } else {
                    cellularNetworks.remove(network)
                }
                // Example: cellular networks A and B are tracked, and A then reports no cellular
                // transport. A is removed, the set becomes {B}, and the flag stays true.
                isCellularConnected = cellularNetworks.isNotEmpty()
                NoteLoggers.untitledLogger.debug(TAG, "onCapabilitiesChanged,$isCellularConnected")
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                NoteLoggers.untitledLogger.debug(TAG, "onLost, $network")
                // Only the lost network is dropped; the flag stays true while another cellular one remains.
                cellularNetworks.remove(network)
                isCellularConnected = cellularNetworks.isNotEmpty()
            }
        }
        // Monitoring starts before the privacy check, so the flag can change before the fragment
        // exists.
        NetworkUtils.startNetworkMonitoring(this, networkCallback)
        checkPrivacyPolicy()
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.stopNetworkMonitoring(this, networkCallback)
        networkCallback = null
    }

    override fun onResume() {
        super.onResume()
        val sharedPreferences = getSharedPreferences("privacy_policy_alert", MODE_PRIVATE)
        val agreePrivacyPolicy = sharedPreferences.getBoolean(SP_KEY_PRIVACY_IS_AGREE_FOR_SETTING, false)
        // Because && short-circuits, checkPrivacyPolicy runs here only when the helper exists and
        // the stored flag is still false. The flag is saved as true only when that call returns
        // true.
        if (PrivacyPolicyHelper.isPrivacyStatementSupport
            && null != privacyPolicyHelper
            && !agreePrivacyPolicy && privacyPolicyHelper!!.checkPrivacyPolicy()
        ) {
            sharedPreferences.edit().putBoolean(SP_KEY_PRIVACY_IS_AGREE_FOR_SETTING, true).apply()
        }
    }

    override fun onStart() {
        super.onStart()
        val isFromNote = intent.getBooleanExtra(KEY_FROM_NOTE,
            false)
        // The check runs on Dispatchers.Default inside lifecycleScope, so it is cancelled when the
        // activity is destroyed. Launches without KEY_FROM_NOTE default to false and are never
        // finished here.
        lifecycleScope.launch(Dispatchers.Default) {
            if (isFromNote
                && RSAProjectHelper.sIsRSA4AndExport
                && !AccountManager.isLogin(this@SettingsSyncSwitchActivity)
            ) {
                finish()
            }
        }
    }

}
