// Stand-in for the cloud kit pay UI's purchase view model (outside SDK, not in the tree). An order is
// saved on the cloud server and handed to the pay SDK; payment is not rebuilt: no pay app is here, so
// the pay SDK's checks stop and the purchase ends unpaid. Only a pay result broadcast
// ("nearme.pay.response", which a test may send) can report it paid.
package com.heytap.cloudkit.libpay.upgrade.viewmodel;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libpay.pay.PayCallback;
import com.heytap.cloudkit.libpay.pay.PayReceiverHolder;
import com.heytap.cloudkit.libpay.pay.PayResultReceiver;
import com.heytap.cloudkit.libpay.upgrade.bean.CloudPayOrder;
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository;
import com.heytap.cloudkit.libpay.upgrade.http.request.SaveOrderRequest;
import com.heytap.cloudkit.libpay.upgrade.http.response.SaveOrderResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.SpaceProductBaseInfo;
import com.oplus.pay.opensdk.chain.InstallCheckHandler;
import com.oplus.pay.opensdk.chain.PackageRegionCheckHandler;
import com.oplus.pay.opensdk.chain.PreOrderChain;
import com.oplus.pay.opensdk.chain.PreOrderParamsValidator;
import com.oplus.pay.opensdk.chain.PreOrderQueryHandler;
import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.Resource;

import java.util.Collections;

public class CloudPayViewModel extends ViewModel implements PayCallback {
    public final MutableLiveData<Boolean> successLiveData = new MutableLiveData<>();
    public final MutableLiveData<CloudPayOrder> preOrderLiveData = new MutableLiveData<>();

    /**
     * Saves an order for the product on the cloud server. The answer goes to preOrderLiveData: an
     * order whose quantity is 0 and whose payChannel holds the order id, or a nonzero quantity (the
     * error code) when saving failed.
     */
    public void preOrder(SpaceProductBaseInfo.ProductInfo product, String payChannel) {
        CloudThreadPoolUtil.runOnNet(() -> {
            SaveOrderRequest.ProductItem item = new SaveOrderRequest.ProductItem();
            item.setProductId(product.getProductId());
            SaveOrderRequest request = new SaveOrderRequest();
            request.setCurrency(product.getCurrency());
            request.setPayChannel(payChannel);
            request.setProducts(Collections.singletonList(item));
            CloudBaseResponse<SaveOrderResponse> response = CloudUpgradeRepository.saveOrder(request);
            CloudPayOrder order = new CloudPayOrder();
            SaveOrderResponse saved = response.data;
            if (response.code == 200 && saved != null) {
                PreOrderParameters parameters = new PreOrderParameters();
                parameters.mCountryCode = saved.getCountryCode();
                parameters.mCurrencyName = saved.getCurrency();
                parameters.prePayToken = saved.getPrePayToken();
                order.preOrder = parameters;
                order.payChannel = saved.getOrderId();
            } else {
                order.quantity = response.code == 200 ? -1 : response.code;
            }
            preOrderLiveData.postValue(order);
        });
    }

    /**
     * Listens for the pay app's result and runs the pay SDK's pre-order checks on the order.
     */
    public void showPayDialog(Context context, CloudPayOrder order) {
        if (PayReceiverHolder.receiver == null) {
            PayReceiverHolder.receiver = new PayResultReceiver(this);
            ContextCompat.registerReceiver(context.getApplicationContext(), PayReceiverHolder.receiver,
                    new IntentFilter("nearme.pay.response"), ContextCompat.RECEIVER_EXPORTED);
        }
        PreOrderChain chain = new PreOrderChain();
        chain.addHandler(new PreOrderParamsValidator());
        chain.addHandler(new InstallCheckHandler());
        chain.addHandler(new PackageRegionCheckHandler());
        chain.addHandler(new PreOrderQueryHandler());
        Resource resource = new Resource();
        chain.handle(context, order.preOrder, resource, chain);
        if (resource.getCode() != PaySdkEnum.CheckSuccess.getCode()) {
            CloudLog.warn("CloudPayViewModel", "pay check failed: " + resource.getMessage());
            successLiveData.setValue(false);
        }
    }
}
