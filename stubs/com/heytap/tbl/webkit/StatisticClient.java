// Stand-in for the TBL web engine's page statistics client (outside SDK, not in the tree). The
// system WebView in use here reports no statistics.
package com.heytap.tbl.webkit;

public class StatisticClient {
}
