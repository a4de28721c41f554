// Stand-in for the cloud kit pay UI's view model of the full space package list (outside SDK, not in
// the tree): every package with its member benefits and the space now in use.
package com.heytap.cloudkit.libpay.upgrade.viewmodel;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libpay.upgrade.bean.UpgradeState;
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSpaceProductResponse;

public class ProductRefreshViewModel extends BaseUpgradeViewModel {
    @Override
    protected UpgradeState load() {
        CloudBaseResponse<CloudSpaceProductResponse> response = CloudUpgradeRepository.getCloudSpaceProductInfo();
        CloudSpaceProductResponse data = response.data;
        if (!hasProducts(response.code, data)) {
            return new UpgradeState.Loading();
        }
        UpgradeState.ProductSelected state = new UpgradeState.ProductSelected(data, false);
        state.identityDesc = data.getIdentityDesc();
        state.timestamp = data.getShowQuota() == null ? 0L : data.getShowQuota();
        return state;
    }
}
