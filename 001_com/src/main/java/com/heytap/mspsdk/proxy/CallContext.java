/*
 * Carries one call's data through the interceptor chain: the MSP process state, the event reporter
 * and the request, and turns the request's event fields into a call-end report.
 */
package com.heytap.mspsdk.proxy;

import com.heytap.mspsdk.core.MspProcessInfo;
import com.heytap.mspsdk.event.EventReporter;

/**
 * 调用上下文类
 * <p>
 * 在拦截链执行过程中传递上下文信息，包含 MSP 进程状态、事件上报器以及当前调用的请求数据。
 * 提供事件上报的快捷方法。
 */
public final class CallContext {
    /**
     * 当前 MSP 进程状态信息
     */
    public MspProcessInfo state;

    /**
     * 事件上报器实例
     */
    public EventReporter eventReporter;

    /**
     * 当前调用的请求数据
     */
    public CardContentFactory request;

    /**
     * 上报当前请求的完成事件
     */
    public final void reportEvent() {
        // The request, its targetKey and eventReporter are read without null checks, so all must
        // be set before this runs; the fields match those passed at call start.
        EventReporter reporter = this.eventReporter;
        CardContentFactory request = this.request;
        String source = request.eventSource;
        String targetKey = request.targetKey.toString();
        String eventName = request.getEventName();
        String eventParams = request.getEventParams();
        reporter.onCallEnd(request.eventId, source, targetKey, eventName, eventParams);
    }
}
