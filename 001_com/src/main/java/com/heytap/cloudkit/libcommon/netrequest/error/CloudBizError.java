/*
 * Enumerates the business-level outcomes of a cloud operation, and each one is tied to a fixed
 * integer code. getByCode maps a raw code back to its constant, so callers can compare constants
 * instead of numbers.
 */
package com.heytap.cloudkit.libcommon.netrequest.error;

import androidx.annotation.Keep;

/**
 * 业务错误
 *
 */
@Keep
public enum CloudBizError {
    /**
     * 成功
     */
    SUCCESS(0),
    /**
     * 未知错误
     */
    FAIL(1),
    /**
     * 网络错误
     */
    NETWORK(2),
    /**
     * 用户手动停止
     */
    MANUAL_STOP(3),
    /**
     * 因为不满足限制条件而停止
     */
    LIMIT_STOP(4),
    /**
     * 本地无可用空间
     */
    NO_LOCAL_SPACE(5),
    /**
     * 超出限制
     */
    EXCEED_LIMIT(6),
    /**
     * 相同业务已在运行中
     */
    ALREADY_RUNNING(7),
    /**
     * 传入了非法参数
     */
    INVALID_PARAM(8),
    /**
     * 开关尚未打开，不支持
     */
    SWITCH_NOT_SUPPORT(9),
    /**
     * 绑定服务失败
     */
    BIND_SERVICE(10),
    /**
     * 调用服务失败
     */
    CALL_SERVICE(11),
    /**
     * 本地文件不存在
     */
    NO_FIND_LOCAL_FILE(12),
    /**
     * 重复传输同一个文件
     */
    REPEAT_FILE_TRANSFER(13),
    /**
     * 服务已关停
     */
    SERVER_SHUTDOWN(15),

    /**
     * 老云空间应用不可用
     */
    OLD_CLOUD_APP_DISABLE(16),

    /**
     * 云服务尚未完成初始化
     */
    CLOUD_NOT_INIT_COMPLETE(17);


    private final int code;

    CloudBizError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Does a linear search over values(). Any code without a matching constant falls back to FAIL.
     * For example, 14 (skipped between REPEAT_FILE_TRANSFER and SERVER_SHUTDOWN) and -1 both
     * return FAIL, just as 1 does.
     */
    public static CloudBizError getByCode(int code) {
        for (CloudBizError cloudBizError : CloudBizError.values()) {
            if (cloudBizError.getCode() == code) {
                return cloudBizError;
            }
        }
        return CloudBizError.FAIL;
    }
}
