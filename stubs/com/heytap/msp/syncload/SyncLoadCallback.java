// Stand-in for the MSP kit sync SDK's download callback type (outside SDK, not in the tree). The app hands a
// download result on through KitSyncHelper.notifyDownloadCallback, which reads the function that the callback
// carries, so the type has no methods of its own.
package com.heytap.msp.syncload;

public interface SyncLoadCallback {
}
