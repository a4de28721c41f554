package com.heytap.cloudkit.libpay.upgrade.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.heytap.cloudkit.libpay.R;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.basic.core.mvvm.ResourceLiveData;

/**
 * Observer shared by several call sites; {@code type} selects which target handles the value.
 */
public final class ResultObserver implements Observer {
   /**
    * 0 handles a payment result on a RecommendedPanelFragment. Any other value forwards a Resource
    * to a ResourceLiveData target.
    */
   public final int type;
   public final Object target;

   public ResultObserver(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onChanged(Object value) {
      Object target = this.target;
      switch (this.type) {
         case 0:
            RecommendedPanelFragment fragment = (RecommendedPanelFragment) target;
            // A null is the reset made before a panel opens: no result yet.
            Boolean success = (Boolean) value;
            if (success == null) break;
            if (success) {
               // With no order id, payment ends with a toast and the panel closes. With one, the
               // result panel shows that order instead.
               if (TextUtils.isEmpty(fragment.lastText)) {
                  Toast.makeText(fragment.getContext(), R.string.cloudkit_pay_success, Toast.LENGTH_LONG).show();
                  fragment.dismiss();
               } else {
                  // An order id is known: show the result panel for it
                  Bundle arguments = androidx.core.view.StringBundle.of("key_order_id", fragment.lastText);
                  CloudPayResultPanelFragment resultFragment = new CloudPayResultPanelFragment();
                  resultFragment.setArguments(arguments);
                  fragment.attachToPanel(resultFragment);
               }
            } else {
               Toast.makeText(fragment.getContext(), R.string.cloudkit_pay_fail, Toast.LENGTH_LONG).show();
            }
            break;
         default:
            ResourceLiveData.onResourceChanged((ResourceLiveData) target, (Resource) value);
      }

   }
}
