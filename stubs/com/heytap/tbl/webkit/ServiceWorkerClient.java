// Stand-in for the TBL web engine's service worker client (outside SDK, not in the tree): the platform one.
package com.heytap.tbl.webkit;

public class ServiceWorkerClient extends android.webkit.ServiceWorkerClient {
}
