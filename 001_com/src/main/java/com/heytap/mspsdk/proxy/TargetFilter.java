/*
 * Chooses a server target by package name, using an MSP state fixed at construction.
 * IpcProxyInterceptor attaches one to each newly built client as its target filter, next to its
 * own filter that reads the per-call state.
 */
package com.heytap.mspsdk.proxy;

import android.text.TextUtils;

import com.heytap.msp.ipc.client.ServerTarget;
import com.heytap.mspsdk.core.MspProcessInfo;
import com.heytap.mspsdk.log.MspLog;

import java.util.List;

/**
 * IPC 服务端目标过滤器
 * <p>
 * 实现 {@link com.heytap.msp.ipc.server.ServerFilter} 接口，根据包名选择自己的目标服务。
 */
public final class TargetFilter implements com.heytap.msp.ipc.server.ServerFilter {

    /**
     * 当前 MSP 进程状态信息
     */
    public final MspProcessInfo state;

    /**
     * 构造目标过滤器
     *
     * @param mspState MSP 进程状态
     */
    public TargetFilter(MspProcessInfo mspState) {
        this.state = mspState;
    }

    /**
     * 根据包名过滤出匹配的服务端目标
     *
     * @param list 可用的服务端目标列表
     * @return 匹配当前进程包名的服务端目标，未找到则返回 null
     */
    @Override
    public final ServerTarget filter(List list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Returns the first target whose package equals state.packageName, so later duplicates are
        // never reached; a null, empty or unmatched list gives null, and two null package names
        // count as equal.
        for (ServerTarget serverTarget : (List<ServerTarget>) list) {
            if (TextUtils.equals(serverTarget.packageName, state.packageName)) {
                MspLog.iIgnore("ApiProxy", "filter target = " + serverTarget);
                return serverTarget;
            }
        }

        return null;
    }
}
