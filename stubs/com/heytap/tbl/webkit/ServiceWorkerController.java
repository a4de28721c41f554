// Stand-in for the TBL web engine's service worker controller (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public abstract class ServiceWorkerController {
    public abstract ServiceWorkerWebSettings getServiceWorkerWebSettings();

    public abstract void setServiceWorkerClient(ServiceWorkerClient client);
}
