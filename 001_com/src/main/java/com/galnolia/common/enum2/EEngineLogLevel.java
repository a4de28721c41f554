/*
 * Maps the numeric engine log levels 0 to 3, from none to debug, to enum constants; lookup falls
 * back to the lowest level.
 */
package com.galnolia.common.enum2;

import com.galnolia.common.callback.INoProguard;

/**
 * engine日志等级
 */
public enum EEngineLogLevel implements INoProguard {
    L0(0, "none"),
    L1(1, "error"),
    L2(2, "info"),
    L3(3, "debug"),
    ;

    private int level;
    private String desc;

    EEngineLogLevel(int level, String desc) {
        this.level = level;
        this.desc = desc;
    }

    /**
     * Scans all constants linearly; getByLevel(2) returns L2, while getByLevel(7) or
     * getByLevel(-1) returns L0, the "none" level.
     */
    public static EEngineLogLevel getByLevel(int engineLogLevel) {
        for (EEngineLogLevel value : values()) {
            if (value.level == engineLogLevel) {
                return value;
            }
        }
        return L0;
    }

    public int getLevel() {
        return level;
    }
}
