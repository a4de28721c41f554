package com.galnolia.penengine.sdk.operate.touch;

/**
 * 根据数据类型擦除数据
 */
public class EraseDataParams {
    /**
     * 数据类型
     */
    public int eraseDataType;

    /**
     * true 完全擦除
     * false 根据橡皮情况部分擦除
     */
    public boolean eraseOnly;

    /**
     * @param eraseDataType 数据类型
     * @param eraseOnly     擦除模式
     */
    public EraseDataParams(int eraseDataType, boolean eraseOnly) {
        // eraseDataType holds an EraseDataType value, for example ERASE_TEXT is 2.
        this.eraseDataType = eraseDataType;
        this.eraseOnly = eraseOnly;
    }
}
