/*
 * Shows a short toast on any received broadcast, but only while isResume is set, mobile data is
 * connected and SkinManager reports a manually downloaded skin.
 */
package com.nearme.note.skin

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.NetworkUtils
import com.ixlalor.note.R

class NetworkStateReceiver : BroadcastReceiver() {
	/**
	 * Starts false and nothing here sets it, so the owner must set it for onReceive to act.
	 */
	var isResume = false
	@SuppressLint("UnsafeBroadcastReceiverActionDetector")
	override fun onReceive(context: Context, intent: Intent?) {
		if (isResume){
			if (NetworkUtils.isMobileDataConnected(context)){
				if (SkinManager.hasNewManualDownloadSkin()){
					Toast.makeText(context, R.string.not_wlan_toast, Toast.LENGTH_SHORT).show()
				}
			}
		}
	}
}
