/*
 * Holds a brush's base settings: a name, an id, a type, and four nested groups for blend, shape,
 * touch and curve. The getters for the four groups create an empty group the first time they find
 * the field null. That lets callers write into a group without checking for null first. The
 * setters accept null, and the next getter call replaces it with a fresh empty group. Loading the
 * class runs the native initId once, so the native side must be loaded before this class is first
 * used.
 */
package com.galnolia.penengine.sdk.data;

import java.io.Serializable;

/**
 * Brush 笔刷基础参数
 */
public class BrushParams implements Serializable {
    public String brushName;

    public int brushId;

    public BlendParams blendParams;

    public ShapeParam shapeParam;

    public TouchParams touchParams;

    public CurveParams curveParams;

    public int type;

    /**
     * Sets only the id; the four groups stay null until their getters create them.
     */
    public BrushParams(int brushId) {
        this.brushId = brushId;
    }

    public BrushParams(){

    }

    /**
     * On the first call with a null field, this stores a new BlendParams and returns it. Later
     * calls return that same object, so edits made through it stay in this brush.
     */
    public BlendParams getBlendParams() {
        if(blendParams == null) {
            blendParams =  new BlendParams();
        }
        return blendParams;
    }

    public int getBrushId() {
        return brushId;
    }

    public String getBrushName() {
        return brushName;
    }

    public CurveParams getCurveParams() {
        if(curveParams == null) {
            curveParams =  new CurveParams();
        }
        return curveParams;
    }

    public ShapeParam getShapeParam() {
        if(shapeParam == null) {
            shapeParam =  new ShapeParam();
        }
        return shapeParam;
    }

    public TouchParams getTouchParams() {
        if(touchParams == null) {
            touchParams =  new TouchParams();
        }
        return touchParams;
    }

    public int getType() {
        return type;
    }

    public void setBlendParams(BlendParams blendParams) {
        this.blendParams = blendParams;
    }

    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }

    public void setBrushName(String brushName) {
        this.brushName = brushName;
    }

    public void setCurveParams(CurveParams curveParams) {
        this.curveParams = curveParams;
    }

    public void setShapeParam(ShapeParam shapeParam) {
        this.shapeParam = shapeParam;
    }

    public void setTouchParams(TouchParams touchParams) {
        this.touchParams = touchParams;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared native with no Java body; the static block below calls it while the class is being
     * initialized.
     */
    public static native void initId();

    static {
        initId();
    }
}
