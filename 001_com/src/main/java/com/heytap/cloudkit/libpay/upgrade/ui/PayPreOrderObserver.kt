/*
 * Handles a payment pre-order result delivered through LiveData. It first restores the UI by
 * re-enabling the progress view and dismissing the dialog. A non-zero quantity shows a retry
 * toast. A zero quantity stores the pay channel on the fragment and asks its purchase view model
 * to open the payment dialog. The time since startTimeMillis is logged either way.
 */
package com.heytap.cloudkit.libpay.upgrade.ui

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.heytap.cloudkit.libcommon.log.CloudLog
import com.heytap.cloudkit.libpay.R
import com.heytap.cloudkit.libpay.upgrade.bean.CloudPayOrder

class PayPreOrderObserver(
    val fragment: RecommendedPanelFragment,
    val progressView: View,
    val progressDialog: AlertDialog,
    val startTimeMillis: Long
) : Observer<CloudPayOrder> {

    override fun onChanged(preorder: CloudPayOrder) {
        progressView.isEnabled = true
        progressDialog.dismiss()
        val quantity = preorder.quantity
        // In this code only a quantity of exactly 0 leads to payment, and any other value is
        // treated as a failure.
        if (quantity != 0) {
            Toast.makeText(
                this.fragment.context,
                R.string.cloudkit_service_abnormality_please_try_again_later,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            val s = preorder.payChannel
            this.fragment.lastText = s
            //show payDailog
            this.fragment.purchaseViewModel.showPayDialog(this.fragment.requireContext(), preorder)
        }
        CloudLog.debug(
            "CloudPayRecommendedPanelFragment",
            "goToPay preOrder time cost:" + (System.currentTimeMillis() - startTimeMillis)
        )
    }
}
