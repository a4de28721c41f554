// Stand-in for the AI unit SDK's com.oplus.rensalia.core.base.AiObject: a slot of frame units and parameters exchanged with the AI service.
package com.oplus.rensalia.core.base;

import android.graphics.Bitmap;

import com.oplus.rensalia.core.FramePackage;
import com.oplus.rensalia.core.FrameUnit;
import com.oplus.rensalia.core.protocol.common.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class AiObject {
    protected final AiContext aiContext;
    private final String name;
    private final List<FrameUnit> frameUnits = new ArrayList<>();
    private FramePackage framePackage = new FramePackage();
    private Bitmap outputBitmap;

    public AiObject(AiContext aiContext) {
        this(aiContext, null);
    }

    public AiObject(AiContext aiContext, String name) {
        this.aiContext = aiContext;
        this.name = name;
    }

    public AiContext getAiContext() {
        return aiContext;
    }

    public String getName() {
        return name;
    }

    public void addFrameUnit(FrameUnit frameUnit) {
        frameUnits.add(frameUnit);
    }

    /** Drops the frame units of an earlier input, so the slot starts empty. */
    public void cleanExistFrameUnit() {
        frameUnits.clear();
    }

    /** The SDK error of a slot's int result: the code with that value, else a process failure. */
    public ErrorCode transErrorCode(int code) {
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.value() == code) {
                return errorCode;
            }
        }
        return ErrorCode.kErrorProcessFail;
    }

    public FrameUnit getFrameUnit(int index) {
        return index >= 0 && index < frameUnits.size() ? frameUnits.get(index) : null;
    }

    /** The bitmap of the frame unit called [name], or null when there is none. */
    public Bitmap getBitmap(String name) {
        for (FrameUnit unit : frameUnits) {
            if (name != null && name.equals(unit.name)) {
                return unit.toBitmap();
            }
        }
        return null;
    }

    public FramePackage getFramePackage() {
        return framePackage;
    }

    public void setFramePackage(FramePackage framePackage) {
        this.framePackage = framePackage;
    }

    /** The JSON that the service answered with, or null before an answer. */
    public String getJsonResult() {
        return framePackage.paramPackage.getString(FramePackage.KEY_JSON_RESULT);
    }

    public Bitmap getOutputBitmap() {
        return outputBitmap;
    }

    public void setOutputBitmap(Bitmap outputBitmap) {
        this.outputBitmap = outputBitmap;
    }
}
