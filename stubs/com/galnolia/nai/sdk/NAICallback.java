// Stand-in for the class NAICallback of the handwriting SDK (com.galnolia.nai), written from its callers in this tree.
package com.galnolia.nai.sdk;

/**
 * Told whether the font beautify engine started.
 */
public abstract class NAICallback {
    public abstract void onLoad();

    public abstract void onError(Exception e);
}
