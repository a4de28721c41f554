// Stand-in for the TBL web engine's download listener (outside SDK, not in the tree): the platform one.
package com.heytap.tbl.webkit;

public interface DownloadListener extends android.webkit.DownloadListener {
}
