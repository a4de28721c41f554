// Stand-in for the TBL web engine's service worker settings (outside SDK, not in the tree): the platform ones.
package com.heytap.tbl.webkit;

public abstract class ServiceWorkerWebSettings extends android.webkit.ServiceWorkerWebSettings {
}
