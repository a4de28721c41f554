/*
 * Shows a bottom-sheet dialog for one cloud sync failure kind, picked by the type passed at
 * construction. onCreate inflates and binds the layout, wires how the panel closes, then fills the
 * image, message and button for that type. The WLAN kind opens the system Wi-Fi settings and
 * closes the dialog. Both retry kinds hand the button to DispatchClickListener, and the
 * companion's onRetryClick locks the button and passes the dialog to mRetryStartSyncListener, so
 * the caller must set that listener before the user taps retry.
 */
package com.nearme.note.tips

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetBehavior.COUIBottomSheetCallback
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixlalor.note.R
import com.nearme.note.activity.richlist.DispatchClickListener
import com.oplus.note.databinding.InfoButtonBinding
import com.oplus.note.logger.NoteLoggers

class CloudSyncErrorDialog(val mContext: Context, val mType: CloudSyncErrorType) :
    COUIBottomSheetDialog(mContext, R.style.DefaultBottomSheetDialog) {

    /**
     * Null until onCreate binds the inflated layout. initViews reads it only through safe calls,
     * so calling initViews earlier would silently leave the views unfilled.
     */
    private var binding: InfoButtonBinding? = null
    /**
     * Public and mutable so the owner can attach it after construction, as long as it is attached
     * before a retry tap.
     */
    var mRetryStartSyncListener: RetryStartSyncListener? = null

    private fun initViews(type: CloudSyncErrorType) {
        // Re-enabled on every setup because the WLAN handler and onRetryClick both turn
        // clickability off.
        binding?.btnText?.run {
            isClickable = true
        }

        when (type) {
            CloudSyncErrorType.CloudkitSyncErrorType -> {
                binding?.apply {
                    //image and text
                    imageInfo.setImageResource(R.drawable.server_exception)
                    textInfo.setText(R.string.service_exception_not_start)

                    //button
                    btnText.setText(R.string.download_control_retry)
                    // Passes the binding, this dialog and kind 1. The network-error branch uses
                    // the same kind, so both retry types act the same.
                    btnText.setOnClickListener(DispatchClickListener(this, this@CloudSyncErrorDialog, 1))
                }
            }
            CloudSyncErrorType.WLANConnectionExceptionType -> {
                binding?.apply {
                    //image and text
                    imageInfo.setImageResource(R.drawable.no_connection)
                    textInfo.setText(R.string.network_connection_error)

                    //button
                    btnText.setText(R.string.connect_WLAN)
                    btnText.setOnClickListener {
                        // Turned off first so a second tap before dismiss cannot launch the
                        // settings screen twice.
                        btnText.isClickable = false
                        mContext.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        dismiss()
                    }
                }
            }
            CloudSyncErrorType.NetWorkConnectionErrorType -> {
                binding?.apply {
                    //image and text
                    imageInfo.setImageResource(R.drawable.network_exception)
                    textInfo.setText(R.string.network_exception)

                    //button
                    btnText.setText(R.string.download_control_retry)
                    btnText.setOnClickListener(DispatchClickListener(this, this@CloudSyncErrorDialog, 1))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before inflation so the inflated views are built under the overlaid theme.
        COUIThemeOverlay.getInstance().applyThemeOverlays(mContext)
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_cloud_sync_error, null, false)
        binding = InfoButtonBinding.bind(inflate)
        // The content and the binding are set before initViews runs, because initViews needs
        // binding to be non-null to fill anything.
        setContentView(binding!!.root)
        super.onCreate(savedInstanceState)
        initBottomPanel()
        initViews(mType)
    }

    private fun initBottomPanel() {
        // Consumes every touch outside the sheet by returning true. It dismisses only on
        // ACTION_UP, so down and move events alone never close the dialog.
        window?.findViewById<View>(com.garberex.appcompat.panel.R.id.panel_outside)
            ?.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    dismiss()
                }
                return@setOnTouchListener true
            }
        // Only a COUIBottomSheetBehavior gets the callback. With any other behavior, hiding the
        // sheet does not reach the dismiss below.
        if (behavior is COUIBottomSheetBehavior) {
            (behavior as COUIBottomSheetBehavior).addBottomSheetCallback(object : COUIBottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"COUIBottomSheetCallback onSlide")
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A sheet swiped to hidden closes the dialog as well, the same outcome as a
                    // tap outside.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

            })
        }
    }

    interface RetryStartSyncListener {
        fun retryStartSync(dialog: CloudSyncErrorDialog)
    }

    companion object {
        const val TAG = "NetworkConnectErrorDialog"
        const val DIALOG_DELAY_TIME = 1000L

        /**
         * Shared by both retry types: shows the retrying label, changes the text colour and
         * disables the button before calling the listener, so a slow retry cannot be started
         * twice. With no listener set, the button stays disabled. The retry buttons' click
         * (DispatchClickListener's last kind).
         */
        @JvmStatic
        fun onRetryClick(binding: InfoButtonBinding, dialog: CloudSyncErrorDialog, view: View?) {
            binding.btnText.setText(R.string.retrying)
            val textColor: Int = dialog.context.getColor(R.color.item_folder_text_color)
            binding.btnText.setTextColor(textColor)
            binding.btnText.setClickable(false)
            dialog.mRetryStartSyncListener?.retryStartSync(dialog)
        }
    }
}
