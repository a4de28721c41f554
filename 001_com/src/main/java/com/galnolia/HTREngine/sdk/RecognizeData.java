/*
 * Holds a display density (default 1.0), a free-form description map and a list of RecognizePath
 * strokes. Both collections start empty and are returned live, so callers fill them in place.
 */
package com.galnolia.HTREngine.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecognizeData {
    /**
     * Instance fields, not static; their values match RecognizePoint's action constants.
     */
    public final int ACTION_DOWN = 0;
    public final int ACTION_MOVE = 1;
    public final int ACTION_UP = 2;
    public final int VERSION = 1;

    private float density = 1.0f;
    private Map<String, Object> descMap = new HashMap<>();
    private ArrayList<RecognizePath> recognizePathList = new ArrayList<>();

    public float getDensity() {
        return density;
    }

    public Map<String, Object> getDescMap() {
        return descMap;
    }

    public ArrayList<RecognizePath> getRecognizePathList() {
        return recognizePathList;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
