/*
 * Log levels whose int values rise with verbosity, from 0 for logging closed up to 3 for debug
 * output and above.
 */
package com.galnolia.HTREngines.shape.enum2;

/**
 * 形状识别日志的级别
 */

public enum EShapeLogType {
    //关闭日志
    CLOSE(0),
    //仅输出错误日志
    ERROR(1),
    //输出info及以上日志
    INFO(2),
    //输出debug及以上日志
    DEBUG(3);

    public int value;

    EShapeLogType(int _value) {
        value = _value;
    }

    public int getValue() {
        return this.value;
    }
}
