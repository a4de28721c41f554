/*
 * Declares a stroke parser's operations: start and end an action, parse touch strokes, read
 * picture paths from entity data, and release.
 */
package com.galnolia.penengine.sdk.tool;

import com.galnolia.penengine.sdk.operate.touch.TouchStroke;

public interface IParseStrokeTool {
    void startAction(String actionPath);

    boolean parseStrokesToEnt(TouchStroke... touchStrokes);

    String[] getPicturesPath(String entData);

    void endAction();

    void release();
}
