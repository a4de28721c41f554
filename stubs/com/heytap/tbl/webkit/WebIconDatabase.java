// Stand-in for the TBL web engine's icon database (outside SDK, not in the tree): the platform one.
package com.heytap.tbl.webkit;

@SuppressWarnings("deprecation")
public abstract class WebIconDatabase extends android.webkit.WebIconDatabase {
}
