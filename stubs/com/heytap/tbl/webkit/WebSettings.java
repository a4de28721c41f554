// Stand-in for the TBL web engine's settings (outside SDK, not in the tree): the platform ones.
package com.heytap.tbl.webkit;

public abstract class WebSettings extends android.webkit.WebSettings {
}
