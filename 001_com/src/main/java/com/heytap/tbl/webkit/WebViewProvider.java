/*
 * Extends the framework WebViewProvider contract with methods taking TBL client and listener
 * types, plus TBL-only controls for rebound at edges, the vertical slider, drag and drop, fling
 * friction, popups, selection colors and statistics reporting.
 */
package com.heytap.tbl.webkit;

import android.graphics.drawable.Drawable;

public interface WebViewProvider extends android.webkit.WebViewProvider{
    /**
     * Takes the TBL WebChromeClient and WebViewClient types rather than the system ones, so
     * implementations receive TBL callbacks directly.
     */
    void setWebChromeClient(WebChromeClient client);

    void setWebViewClient(WebViewClient client);

    void setFlingFriction(float friction);

    void updateForceDarkAllowed();

    void setTBLReboundAtBottomEnabled(boolean enabled);

    void setTBLReboundAtTopEnabled(boolean enabled);

    void onHidePopups();

    void onRestorePopups();

    void setPictureListener(WebView.PictureListener listener);

    void setDownloadListener(DownloadListener listener);

    void setTBLVerticalSliderDrawable(Drawable drawable);

    void setTBLVerticalSliderEnabled(boolean enabled);

    void setTBLDragAndDropEnabled(boolean enabled);

    void setTBLReBounceCoefficient(float coefficient);

    void setTBLReBounceMaxOffset(int maxOffset);

    void setTBLSlipMaxOffset(float maxOffset);

    void clearSelection();

    void setWebViewReboundAtEdgeAllowed(boolean allow);

    void setScrollInProgress(boolean inProgress);

    void setShadowBackgroundColor(int color);

    void setInnerCircleColor(int color);

    void setOuterRingColor(int color);

    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, WebView.InjectedWebMessageListener listener);
    /**
     * Removal takes only the JavaScript object name, so that name identifies what
     * addWebMessageListener registered.
     */
    void removeWebMessageListener(String jsObjectName);

    void setStatisticClient(StatisticClient statisticClient);

}
