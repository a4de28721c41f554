/*
 * Lists the states an index can report and turns a state string into one of them. parse maps short
 * names such as "CORRUPTED" to constants that carry a prefix and sometimes extra words, so a plain
 * valueOf lookup on the constant names would not match these strings.
 */
package com.oplus.dmp.sdk.index;

import com.oplus.dmp.sdk.common.log.Logger;

/**
 * index状态
 */
public enum IndexState {
    INDEX_STATE_OK, // 正常
    INDEX_STATE_INDEX_CORRUPTED, // 索引异常
    INDEX_STATE_UNKNOWN, // 未知
    INDEX_STATE_CLIENT_NOT_MATCH_INDEX, // 客户端和索引库不匹配
    INDEX_STATE_INDEX_STRUCTURE_CHANGED,  // 索引库的格式/结构 变化
    INDEX_STATE_BLOCKED, // 索引库被阻止
    INDEX_STATE_OUT_OF_SERVICE, // 资源不可用
    INDEX_STATE_NO_PERMISSION, // 无权限
    INDEX_STATE_INDEX_NOT_READY, // 索引未就绪
    INDEX_STATE_NOT_SUPPORTED // 不支持
    ;

    private static final String TAG = "IndexState";

    public static IndexState parse(String state) {
        IndexState result = IndexState.INDEX_STATE_UNKNOWN;
        // Null returns UNKNOWN without logging.
        if (state == null) {
            return result;
        }
        switch (state) {
            case "OUT_OF_SERVICE": {
                return INDEX_STATE_OUT_OF_SERVICE;
            }
            case "INDEX_NOT_READY": {
                return INDEX_STATE_INDEX_NOT_READY;
            }
            case "OK": {
                return INDEX_STATE_OK;
            }
            case "BLOCKED": {
                return INDEX_STATE_BLOCKED;
            }
            case "NOT_SUPPORTED": {
                return INDEX_STATE_NOT_SUPPORTED;
            }
            case "NO_PERMISSION": {
                return INDEX_STATE_NO_PERMISSION;
            }
            case "CORRUPTED": {
                return INDEX_STATE_INDEX_CORRUPTED;
            }
            case "STRUCTURE_CHANGED": {
                return INDEX_STATE_INDEX_STRUCTURE_CHANGED;
            }
            case "CLIENT_NOT_MATCH": {
                return INDEX_STATE_CLIENT_NOT_MATCH_INDEX;
            }
            // Matching is case sensitive, so "ok" or even "UNKNOWN" lands here, is logged as an
            // error and becomes INDEX_STATE_UNKNOWN.
            default: {
                Logger.e(TAG, "parse unknown state:" + state);
                return INDEX_STATE_UNKNOWN;
            }
        }
    }
}
