// Stand-in for the class NPIEngine of the handwriting SDK (com.galnolia.npi), written from its callers in this tree.
package com.galnolia.npi.sdk;

import android.media.Image;

import com.galnolia.HTREngine.sdk.RecognizePath;

import java.util.List;

/**
 * An engine that extracts strokes from an image: its lines and their points.
 */
public abstract class NPIEngine {
    public abstract long npiCreateEngine();

    public abstract boolean npiDestroyEngine();

    public abstract boolean npiEngineValid();

    public abstract boolean npiExtractFromData(byte[] data);

    public abstract boolean npiExtractFromFile(String file);

    public abstract boolean npiExtractFromObject(Image image);

    public abstract int npiGetLineCount();

    public abstract int npiGetLinePoints(int index, double[] x, double[] y);

    public abstract int npiGetLinePointsCount(int index);

    public abstract List<RecognizePath> getNpiTransformResult();
}
