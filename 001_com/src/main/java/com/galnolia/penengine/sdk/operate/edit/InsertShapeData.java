/*
 * Describes a shape to insert: its id, flag and style parameters.
 */
package com.galnolia.penengine.sdk.operate.edit;

//形状数据
public class InsertShapeData  {
    public ShapeId shapeId; // 形状id
    public ShapeFlag shapeFlag; // 形状标记

    public InsertShapeParam insertShapeParam;


    /**
     * Throws NullPointerException if shapeId was never set, because the field starts null.
     */
    public int getShapeIdValue() {
        return shapeId.getValue();
    }

    /**
     * Likewise throws NullPointerException while shapeFlag is still null.
     */
    public int getShapeFlagValue() {
        return shapeFlag.value;
    }

    public InsertShapeParam getInsertShapeParam() {
        return insertShapeParam;
    }

    public void setInsertShapeParam(final InsertShapeParam params) {
        this.insertShapeParam = params;
    }

    public ShapeId getShapeId() {
        return shapeId;
    }

    public void setShapeId(final ShapeId mShapeId) {
        this.shapeId = mShapeId;
    }

    public ShapeFlag getShapeFlag() {
        return shapeFlag;
    }

    public void setShapeFlag(final ShapeFlag mShapeFlag) {
        this.shapeFlag = mShapeFlag;
    }
}
