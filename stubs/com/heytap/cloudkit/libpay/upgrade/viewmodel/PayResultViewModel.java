// Stand-in for the cloud kit pay UI's view model of an order's pay result (outside SDK, not in the tree).
package com.heytap.cloudkit.libpay.upgrade.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.heytap.cloudkit.libpay.upgrade.bean.PayState;

public class PayResultViewModel extends ViewModel {
    public final MutableLiveData<PayState> resultLiveData = new MutableLiveData<>();
}
