/*
 * Describes one editing step: its type code, a raw payload with an explicit length, position, id
 * and user fields, and flags for whether undo, redo or a change applies. The full constructor
 * fills every field. The empty one leaves the ints at 0, data null and all three flags false.
 * toString lists the payload bytes in full through Arrays.toString, and prints null when data is
 * null.
 */
package com.galnolia.penengine.sdk.operate.edit;

import java.util.Arrays;

public class StepInfo {

    public static native void initId();

    /**
     * record,  change 等
     * @see StepType
     */
    public int stepType;
    /**
     * Payload bytes; dataLength is stored on its own and is not taken from data.length, so the two
     * can differ.
     */
    public byte []data;
    public int dataLength;
    /**
     * 当前篇章
     */
    public int operatePos;
    public int stepId;
    public int userId;
    /**
     * 本地相关，是否是本地的step
     */
    public int localPos;
    public boolean canUndo = false;
    public boolean canRedo = false;
    public boolean isChange = false;

    public StepInfo() {
    }

    /**
     * Takes all ten values in field order and stores the array as given, not a copy, so later
     * writes to it show up here.
     */
    public StepInfo(int stepType, byte[] data, int dataLength, int operatePos, int stepId, int userId, int localPos, boolean canUndo, boolean canRedo, boolean isChange) {
        this.stepType = stepType;
        this.data = data;
        this.dataLength = dataLength;
        this.operatePos = operatePos;
        this.stepId = stepId;
        this.userId = userId;
        this.localPos = localPos;
        this.canUndo = canUndo;
        this.canRedo = canRedo;
        this.isChange = isChange;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return dataLength;
    }

    public int getLocalPos() {
        return localPos;
    }

    public int getOperatePos() {
        return operatePos;
    }

    public int getStepId() {
        return stepId;
    }

    /**
     * Returns the raw int; compare it with StepType codes from getValue, for example 2 for UNDO.
     */
    public int getStepType() {
        return stepType;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isCanRedo() {
        return canRedo;
    }

    public boolean isCanUndo() {
        return canUndo;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setCanRedo(boolean canRedo) {
        this.canRedo = canRedo;
    }

    public void setCanUndo(boolean canUndo) {
        this.canUndo = canUndo;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setLocalPos(int localPos) {
        this.localPos = localPos;
    }

    public void setOperatePos(int operatePos) {
        this.operatePos = operatePos;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public void setStepType(int stepType) {
        this.stepType = stepType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // A large payload makes this string long, because every byte is printed.
        return "StepInfo{" +
                "stepType=" + stepType +
                ", data=" + Arrays.toString(data) +
                ", dataLength=" + dataLength +
                ", operatePos=" + operatePos +
                ", stepId=" + stepId +
                ", userId=" + userId +
                ", localPos=" + localPos +
                ", canUndo=" + canUndo +
                ", canRedo=" + canRedo +
                ", isChange=" + isChange +
                '}';
    }
}
