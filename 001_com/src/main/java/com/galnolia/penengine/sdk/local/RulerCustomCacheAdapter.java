/*
 * Hands the engine's ruler callbacks to a RulerLayer: view data initializes the layer and operator
 * data is applied to it. When no layer was given, both callbacks do nothing. isEngineDrawRuler
 * always answers false.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.sdk.operate.canvas.IGlobalRulerCustomCache;
import com.galnolia.penengine.sdk.operate.canvas.RulerOperatorData;
import com.galnolia.penengine.sdk.operate.canvas.RulerViewData;

public class RulerCustomCacheAdapter implements IGlobalRulerCustomCache {

    public RulerLayer listener;

    public RulerCustomCacheAdapter(RulerLayer listener) {
        this.listener = listener;
    }

    @Override
    public boolean isEngineDrawRuler() {
        return false;
    }

    @Override
    public void onRulerOperatorData(RulerOperatorData rulerOperatorData) {
        if (listener != null) {
            listener.applyOperatorData(rulerOperatorData);
        }
    }

    @Override
    public void onRulerViewData(RulerViewData rulerViewData) {
        if (listener != null) {
            listener.initFromViewData(rulerViewData);
        }
    }
}
