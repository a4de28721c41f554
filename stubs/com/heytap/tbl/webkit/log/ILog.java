// Stand-in for the TBL web view SDK's log hook type (outside SDK, not in the tree).
package com.heytap.tbl.webkit.log;

public interface ILog {
}
