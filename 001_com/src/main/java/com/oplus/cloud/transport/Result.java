package com.oplus.cloud.transport;

/**
 * Return codes fall into ranges: 1xxx request or auth errors, 2xxx sync or anchor errors, 3000
 * server side, 4000 client side.
 */
public interface Result<T> {

    int RSP_OK = 0;//成功

    int RSP_FORMAT_ERROR = 1001;//1001:参数解析异常
    int RSP_SIGN_ERROR = 1002;//1002:验签失败。
    int RSP_AUTH_ERROR = 1003;//1003:用户认证失败。
    int RSP_VERSION_ERROR = 1004;//1004:接口版本号不匹配。

    int RSP_ANCHOR_ERROR = 2001;//2001:锚点出错
    int RSP_SERVER_REQ_FULL_BACKUP = 2002;//2002:服务器请求全量备份
    int RSP_MATCHID_INVAILD = 2003;//2003:matchID无效，无法匹配到已经存在的数据
    /**
     * Anchor version is too low.
     */
    int RSP_ANCHOR_VERSION_TOO_LOW = 2030;

    int RSP_SERVER_ERROR = 3000;//3000:服务器内部错误
    int RSP_EXCEPTION = 4000;//客户端异常


    /**
     * 返回码
     */
    int getErrCode();

    /**
     * 同步失败的匹配id
     */
    String[] getFailIds();

    /**
     * 错误信息
     */
    String getErrMsg();

    /**
     * 最大锚点时间
     */
    long getAnchorTime();

    /**
     * response 内容
     */
    T getResponseContent();

    /**
     * 是否满足业务定义的成功响应，非系统级别。
     */
    boolean isSuccess();
}
