/*
 * Dialog listener for a cloud sync card that acts only on the positive button: it starts the
 * auth-and-enable-sync flow with the card's context.
 */
package com.oplus.cloudkit.view

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.nearme.note.DialogFactory
import com.nearme.note.util.ConfigUtils
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.logger.NoteLoggers

class SyncDialogClickListener(
    private val cardView: CloudSyncCardView
) : DialogFactory.DialogOnClickListener {

    companion object {
        /**
         * Logs under the card view's tag.
         */
        private const val TAG = "CloudSyncCardView"
    }

    override fun onDialogClickButton(id: Int, index: Int) {}

    override fun onDialogClickNegative(id: Int) {}

    override fun onDialogClickPositive(id: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDialogClickPositive")
        // The card's context must be a FragmentActivity or this cast throws. The switch result is
        // reported through the card's click listener.
        SyncSwitchStateRepository.authAndOpenSyncSwitch(
            cardView.context as FragmentActivity,
            ConfigUtils.isSupportNewVerificationSDK,
            CloudSyncCardView.SwitchResultListener(
                cardView.context, cardView.clickListener
            ),
            false
        )
    }

    override fun onDialogDismiss(id: Int) {}
}
