package com.galnolia.common.callback;

import com.galnolia.HTREngine.sdk.EngineLogCallBack;

/**
 * 打印HWREngine日志
 */
public interface LogCallback extends EngineLogCallBack {

}
