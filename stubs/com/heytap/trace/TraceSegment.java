// Stand-in for the network SDK's trace segment (outside SDK, not in the tree): one traced request,
// its timings, result and named attachments, as the trace interceptors fill it.
package com.heytap.trace;

import java.util.LinkedHashMap;
import java.util.Map;

public class TraceSegment {
    private final Map<String, String> attachments = new LinkedHashMap<>();
    private String traceId;
    private String level;
    private String methodName;
    private String status;
    private String errorMsg;
    private String serverIp;
    private long endTime;

    public TraceSegment(String traceId, String level) {
        this.traceId = traceId;
        this.level = level;
    }

    public void addAttachment(String key, String value) {
        attachments.put(key, value);
    }

    public Map<String, String> getAttachments() {
        return attachments;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getLevel() {
        return level;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
