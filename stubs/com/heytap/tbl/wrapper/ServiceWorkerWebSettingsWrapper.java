// Stand-in for the TBL web engine's wrapper of platform service worker settings (outside SDK, not in the tree).
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.ServiceWorkerWebSettings;

public class ServiceWorkerWebSettingsWrapper extends ServiceWorkerWebSettings {
    private final android.webkit.ServiceWorkerWebSettings settings;

    public ServiceWorkerWebSettingsWrapper(android.webkit.ServiceWorkerWebSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    @Override
    public int getCacheMode() {
        return settings.getCacheMode();
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    @Override
    public boolean getAllowContentAccess() {
        return settings.getAllowContentAccess();
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    @Override
    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {
        settings.setBlockNetworkLoads(flag);
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return settings.getBlockNetworkLoads();
    }
}
