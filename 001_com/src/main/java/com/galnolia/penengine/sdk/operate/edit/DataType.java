/*
 * Codes for kinds of drawn data, with a reverse lookup from int code back to constant.
 */
package com.galnolia.penengine.sdk.operate.edit;

public enum DataType {
    LINE(0),//线
    BITMAP(1),//位图
    TEXT(2),//文本
    EDIT_BITMAP(3), //可编辑位图
    SHAPE(4),//形状: 线、矩形、椭圆
    ATTACHMENT(5),//附件
    ;
    public final int value;

    DataType(int value){
        this.value = value;
    }

    /**
     * Scans every constant and keeps the last match; codes are unique, so at most one matches. An
     * unknown code keeps LINE, e.g. getDataType(4) gives SHAPE and getDataType(9) gives LINE.
     */
    public static DataType getDataType(int value){
        DataType type = LINE;
        for(DataType dataType: DataType.values()) {
            if(dataType.getValue() == value) {
                type = dataType;
            }
        }
        return type;
    }

    public int getValue() {
        return value;
    }

}
