// Stand-in for the cloud kit pay UI's space package view model (outside SDK, not in the tree): it asks
// the cloud server for the recommended space packages and posts what the panel shows. Failed is the
// state while a request runs, Loading the one after it failed (the panel then offers a retry).
package com.heytap.cloudkit.libpay.upgrade.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libpay.upgrade.bean.UpgradeState;
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.response.RecommendedSpaceProductResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.SpaceProductBaseInfo;

public class BaseUpgradeViewModel extends ViewModel {
    public final MutableLiveData<UpgradeState> stateLiveData = new MutableLiveData<>();
    /**
     * Where the purchase page was opened from, for its tracking events.
     */
    public String fromEnter;

    public void refresh() {
        CloudThreadPoolUtil.runOnNet(() -> stateLiveData.postValue(load()));
    }

    protected UpgradeState load() {
        CloudBaseResponse<RecommendedSpaceProductResponse> response = CloudUpgradeRepository.getRecommendSpaceProductInfo();
        RecommendedSpaceProductResponse data = response.data;
        if (!hasProducts(response.code, data)) {
            return new UpgradeState.Loading();
        }
        return new UpgradeState.ProductSelected(data, Boolean.TRUE.equals(data.getHasMore()));
    }

    protected static boolean hasProducts(int code, SpaceProductBaseInfo data) {
        return code == 200 && data != null && data.getProductList() != null && !data.getProductList().isEmpty();
    }
}
