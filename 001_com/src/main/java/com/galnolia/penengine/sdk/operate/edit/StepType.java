/*
 * Step kinds with fixed codes 0 to 5, from create to invalidate; getValue returns the code that
 * StepInfo.stepType refers to.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum StepType {
    /**
     * 创建
     */
    CRAETE(0),
    /**
     * 重做
     */
    REDO(1),
    /**
     * 撤消
     */
    UNDO(2),
    /**
     * 绑定
     */
    BIND(3),
    /**
     * 解除绑定
     */
    UNBIND(4),
    /**
     * 失效操作
     */
    INVALIDATE(5);

    public int value;

    StepType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
