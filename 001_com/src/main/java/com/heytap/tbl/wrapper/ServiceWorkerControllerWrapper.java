/*
 * Adapts a system ServiceWorkerController to the TBL type: the client is forwarded directly and
 * settings come back wrapped in a ServiceWorkerWebSettingsWrapper.
 */
package com.heytap.tbl.wrapper;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.heytap.tbl.webkit.ServiceWorkerClient;
import com.heytap.tbl.webkit.ServiceWorkerController;
import com.heytap.tbl.webkit.ServiceWorkerWebSettings;

public class ServiceWorkerControllerWrapper extends ServiceWorkerController {

    private android.webkit.ServiceWorkerController controller;

    public ServiceWorkerControllerWrapper(android.webkit.ServiceWorkerController controller) {
        this.controller = controller;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setServiceWorkerClient(@Nullable ServiceWorkerClient client) {
        // The system method accepts the TBL ServiceWorkerClient, so it is an
        // android.webkit.ServiceWorkerClient subclass and needs no conversion; null is forwarded
        // as is.
        controller.setServiceWorkerClient(client);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    @NonNull
    public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
        // A new wrapper is built on every call.
        return new ServiceWorkerWebSettingsWrapper(controller.getServiceWorkerWebSettings());
    }
}
