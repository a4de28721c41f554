/*
 * Wraps a native stroke parse tool created in the constructor. startAction, parseStrokesToEnt,
 * endAction and getPicturesPath forward the handle and their arguments to ParseStrokeToolImpl
 * without checking it, while release deletes the handle once and then zeroes it.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.tool.ParseStrokeToolImpl;
import com.galnolia.penengine.sdk.operate.touch.TouchStroke;
import com.galnolia.penengine.sdk.tool.IParseStrokeTool;

public class LocalParseStrokeTool implements IParseStrokeTool {
    static{
        // Touches EngineInitializer so that its static initialization runs first.
        int loadFlag = EngineInitializer.DEFAULT_VALUE;
    }

    public long nativeHandle=0;

    public LocalParseStrokeTool() {
        nativeHandle = ParseStrokeToolImpl.createEntParseTool();
    }

    @Override
    public void endAction() {
        ParseStrokeToolImpl.endAction(nativeHandle);
    }

    @Override
    public String[] getPicturesPath(String path) {
        return ParseStrokeToolImpl.getPicturesPath(nativeHandle,path);
    }

    @Override
    public boolean parseStrokesToEnt(TouchStroke... touchStrokes) {
        // Null or empty input returns false without making a native call.
        if(touchStrokes==null||touchStrokes.length<=0){
            return false;
        }
        // A single stroke uses the single-stroke native call; two or more are sent together as one
        // array.
        if(touchStrokes.length==1){
            return ParseStrokeToolImpl.parseStrokeToEnt(nativeHandle,touchStrokes[0]);
        }
        return ParseStrokeToolImpl.parseStrokeToEntArray(nativeHandle,touchStrokes);
    }

    @Override
    public void release() {
        // The handle is reset to 0 afterwards, so further calls do not reuse the deleted handle.
        if(nativeHandle==0){
            return;
        }
        ParseStrokeToolImpl.deleteEntParseTool(nativeHandle);
        nativeHandle=0;
    }

    @Override
    public void startAction(String path) {
        ParseStrokeToolImpl.startAction(nativeHandle,path);
    }
}
