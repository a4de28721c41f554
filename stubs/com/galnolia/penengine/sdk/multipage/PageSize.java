// Stand-in for the class PageSize of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.multipage;

/**
 * Size of a page, filled by the native engine (initId caches its field ids).
 */
public class PageSize {
    public static native void initId();
}
