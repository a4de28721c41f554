/*
 * Maps system render processes to TBL WebViewRenderProcess objects, reusing one
 * RenderProcessWrapper per system instance through a WeakHashMap keyed by that instance; null maps
 * to null and an object already of the TBL type is returned as is.
 */
package com.heytap.tbl.webkit;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.heytap.tbl.wrapper.RenderProcessWrapper;

import java.util.WeakHashMap;

@RequiresApi(api = Build.VERSION_CODES.Q)
class WebViewRenderProcessConverter {

    private static WeakHashMap<android.webkit.WebViewRenderProcess, RenderProcessWrapper> renderProcessWrappers = new WeakHashMap<>();

    public static WebViewRenderProcess wrapRenderProcess(android.webkit.WebViewRenderProcess systemRenderProcess) {
        if (systemRenderProcess == null) {
            return null;
        }
        if (systemRenderProcess instanceof WebViewRenderProcess) {
            return (WebViewRenderProcess) systemRenderProcess;
        }
        // Repeated calls with the same system object return the same wrapper.
        RenderProcessWrapper wrapper = renderProcessWrappers.get(systemRenderProcess);
        if (wrapper == null) {
            wrapper = new RenderProcessWrapper(systemRenderProcess);
            renderProcessWrappers.put(systemRenderProcess, wrapper);
        }
        return wrapper;
    }

}
