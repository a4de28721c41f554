/*
 * Runs a module-interface call across processes as one interceptor: it checks the request's target
 * interface and its IpcMethod-annotated method, builds an IPC client once from the interface's
 * IpcModule annotation and stores it on the shared handler, then invokes that client by method id.
 * Call start is reported before invoking. Call end is reported from finally, unless an
 * IPCBridgeException was reported as an error and rethrown as MspSdkException. The same object
 * also serves as the server filter for binder and messenger clients, matching targets against the
 * state copied from the call context on each intercept, so filter relies on intercept having run
 * first.
 */
package com.heytap.mspsdk.proxy;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.heytap.msp.ipc.client.ServerTarget;
import com.heytap.msp.ipc.common.exception.IPCBridgeException;
import com.heytap.mspsdk.core.MspProcessInfo;
import com.heytap.mspsdk.event.EventReporter;
import com.heytap.mspsdk.exception.MspSdkException;
import com.heytap.mspsdk.log.MspLog;
import com.heytap.mspsdk.util.DefaultValues;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

/**
 * IPC 代理拦截器
 * <p>
 * 实现 {@link com.heytap.mspsdk.interceptor.Interceptor} 拦截器接口：
 * <ul>
 *     <li>按需创建并缓存 {@link IpcProxyHandler} 中的 IPC 客户端。</li>
 *     <li>根据模块接口注解选择客户端类型并执行跨进程调用。</li>
 *     <li>同时作为服务端过滤器，按当前进程包名选择服务端目标。</li>
 * </ul>
 */
public final class IpcProxyInterceptor implements com.heytap.mspsdk.interceptor.Interceptor, com.heytap.msp.ipc.server.ServerFilter {

    /**
     * 关联的 IPC 代理处理器实例
     */
    public final IpcProxyHandler handler;

    /**
     * 当前 MSP 进程状态信息
     */
    public MspProcessInfo state;

    /**
     * 构造 IPC 代理拦截器
     *
     * @param handler IPC 代理处理器实例
     */
    public IpcProxyInterceptor(IpcProxyHandler handler) {
        this.handler = handler;
    }

    /**
     * 拦截器执行方法
     * <p>
     * 按注解构建 IPC 客户端，发起跨进程调用，然后处理返回结果：
     * 1. 根据模块接口注解的 ipcType 选择客户端类型
     * 2. 根据调用方法的返回类型返回合适的值（void / 原始类型 / 对象）
     * 3. IPC 异常转换为框架异常（{@link MspSdkException}）
     *
     * @param chain 拦截链实例
     * @return 通过 IPC 调用得到的响应结果
     */
    @Override
    public final Object intercept(com.heytap.mspsdk.interceptor.InterceptorChain chain) {
        CallContext callContext = (CallContext) chain.context;
        CardContentFactory request = (CardContentFactory) chain.request;
        // Kept on the field because filter reads the package name from it; it is refreshed on
        // every call, unlike the state captured by TargetFilter.
        this.state = callContext.state;

        Method method = request.method;
        Object target = request.target;
        // Non-Class targets become null here, so they fail the interface check below with code
        // 2007 rather than a cast error.
        Class<?> targetClass = target instanceof Class ? (Class<?>) target : null;

        // 1. 校验目标对象
        if (target == null || method == null) {
            throw new MspSdkException(2007,
                    "target or method is null, target = " + target + ", method = " + method);
        }
        if (targetClass == null || !targetClass.isInterface()) {
            throw new MspSdkException(2007, "target is not a interface class");
        }
        // The method id used for dispatch comes from this annotation, so a method without it fails
        // with 2008 before any client is built.
        com.heytap.msp.ipc.annotation.IpcMethod annotation = method.getAnnotation(com.heytap.msp.ipc.annotation.IpcMethod.class);
        if (annotation == null) {
            throw new MspSdkException(2008, "module method no valid annotation");
        }

        MspProcessInfo state = this.state;

        // 2. 构造或复用 IPC 客户端（lazy init），按注解配置选择客户端类型
        IpcProxyHandler handler = this.handler;
        com.heytap.msp.ipc.client.BaseClient client = handler.client;
        // The client is built only on the first call through this handler and reused afterwards,
        // so it keeps the bundle and state of that first request.
        if (client == null) {
            Object handlerTarget = handler.target;
            Class<?> targetClassHandler = handlerTarget instanceof Class ? (Class<?>) handlerTarget : null;
            // This checks the handler's own target, separately from the request target checked
            // above.
            if (targetClassHandler == null || !targetClassHandler.isInterface()) {
                throw new MspSdkException(2007, "target is not a interface class");
            }
            Context context = com.heytap.mspsdk.core.MspCore.appContext;
            com.heytap.mspsdk.core.MspCore.Holder.INSTANCE.getClass();
            context = com.heytap.mspsdk.core.MspCore.appContext;
            Annotation[] annotations = targetClassHandler.getAnnotations();
            com.heytap.msp.ipc.annotation.IpcModule ipcModule = null;
            int i = 0;
            // Scans in declaration order, logs each annotation seen and stops at the first
            // IpcModule, so later annotations are never examined.
            for (int length = annotations.length; i < length; i++) {
                Annotation annotation2 = annotations[i];
                MspLog.iIgnore("ProxyCompat", "annotation name is " + annotation2.annotationType().getSimpleName());
                if (annotation2 instanceof com.heytap.msp.ipc.annotation.IpcModule) {
                    ipcModule = (com.heytap.msp.ipc.annotation.IpcModule) annotation2;
                    MspLog.iIgnore("ProxyCompat", "ipcModule is " + ipcModule);
                    break;
                }
            }
            if (ipcModule == null) {
                throw new MspSdkException(2007, "module interface has no valid annotation");
            }
            // The client type follows the ordinal of ipcType: 0 builds a LocalClient without the
            // handler's parcelable, 1 a BinderClient and 2 a MessengerClient, both given the
            // parcelable; any other ordinal fails with 2007.
            int ipcType = ipcModule.ipcType().ordinal();
            Bundle bundle = request.bundle;
            switch (ipcType) {
                case 0: {
                    client = new com.heytap.msp.ipc.client.LocalClient(context, ipcModule, bundle);
                    break;
                }
                case 1:
                case 2: {
                    Parcelable parcelable = handler.parcelable;
                    switch (ipcType) {
                        case 1:
                            client = new com.heytap.msp.ipc.client.BinderClient(context, ipcModule, parcelable, bundle);
                            break;
                        case 2:
                            client = new com.heytap.msp.ipc.client.MessengerClient(context, ipcModule, parcelable, bundle);
                            break;
                        default:
                            throw new MspSdkException(2007, "module interface annotation config error");
                    }
                    break;
                }
                default:
                    throw new MspSdkException(2007, "module interface annotation config error");
            }
            // Cached before the filter is attached; the TargetFilter keeps the state object of
            // this first call for as long as the client is reused.
            handler.client = client;
            // 设置服务端目标过滤器，按当前进程包名选择服务端
            client.targetFilter = new TargetFilter(state);
        }

        CallContext context = (CallContext) chain.context;
        // 为 true 时在结束时上报完成事件
        boolean ipcSending = true;

        try {
            // 3. 上报 IPC 发送事件
            EventReporter reporter = context.eventReporter;
            CardContentFactory responseArg = context.request;
            // Start is reported before any invoke, so every call that gets this far produces
            // either an end event or an error event after it.
            reporter.onCallStart(responseArg.eventId, responseArg.eventSource,
                    responseArg.targetKey.toString(), responseArg.getEventName(), responseArg.getEventParams());

            Object response;

            // 4. 按客户端类型发起 IPC 调用
            if (client instanceof com.heytap.msp.ipc.client.LocalClient) {
                // 该客户端不返回结果
                ((com.heytap.msp.ipc.client.LocalClient) client).invoke(annotation.methodId(), request.args);
                // The result is discarded and the return-type handling below is skipped, so this
                // branch always returns null.
                response = null;
            } else {
                Class<?> returnType = method.getReturnType();
                Object[] args = request.args;

                if (client instanceof com.heytap.msp.ipc.client.MessengerClient) {
                    // 设置服务端过滤器后发起调用
                    com.heytap.msp.ipc.client.MessengerClient messengerClient = (com.heytap.msp.ipc.client.MessengerClient) client;
                    com.heytap.msp.ipc.client.IpcLog.log("BaseClient",
                            "setServerFilter:" + this.getClass().getName());
                    // Re-assigned on every call, so the client holds this interceptor, whose
                    // filter reads the state refreshed at the top of this call.
                    messengerClient.serverFilter = this;
                    int methodId = annotation.methodId();
                    response = messengerClient.invoke(messengerClient.targetContext, messengerClient.targetModule,
                            messengerClient.targetExtras, methodId, args);
                } else if (client instanceof com.heytap.msp.ipc.client.BinderClient) {
                    // 设置服务端过滤器后发起调用
                    com.heytap.msp.ipc.client.BinderClient binderClient = (com.heytap.msp.ipc.client.BinderClient) client;
                    com.heytap.msp.ipc.client.IpcLog.log("BaseClient",
                            "setServerFilter:" + this.getClass().getName());
                    // Same assignment as the messenger branch, pointing the binder client's server
                    // filter at this interceptor.
                    binderClient.serverFilter = this;
                    int methodId = annotation.methodId();
                    response = binderClient.invoke(binderClient.targetContext, binderClient.targetModule,
                            binderClient.targetExtras, methodId, args);
                } else {
                    // Any other client type is not invoked and yields null.
                    response = null;
                }

                // 根据返回类型合理处理返回值
                if (returnType == Void.TYPE) {
                    response = null;
                } else if (returnType.isPrimitive() && response == null) {
                    Object emptyVal = DefaultValues.defaultValueFor(returnType);
                    if (emptyVal != null) {
                        response = emptyVal;
                    }
                }
            }

            return response;
        } catch (IPCBridgeException e) {
            // Clearing the flag stops finally from also reporting call end, so a failed IPC yields
            // one error event; the bridge exception's code carries into MspSdkException.
            ipcSending = false;
            EventReporter reporter = context.eventReporter;
            CardContentFactory requestArg = context.request;
            reporter.onCallError(requestArg.eventSource, requestArg.targetKey.toString(), requestArg.getEventName(), requestArg.getEventParams(), requestArg.eventId, e);
            throw new MspSdkException(e.getMessage(), e, e.getCode());
        } finally {
            // Runs after a normal return and after any exception other than IPCBridgeException,
            // since only that catch clears the flag.
            if (ipcSending) {
                context.reportEvent();
            }
        }
    }

    /**
     * 按当前进程包名过滤服务端目标
     *
     * @param targetList 可选服务端列表
     * @return 匹配当前进程包名的服务端
     */
    @Override
    public final ServerTarget filter(List targetList) {
        // A null or empty list returns null, the same result as no match.
        if (targetList == null || targetList.isEmpty()) {
            return null;
        }

        // The first target whose package equals the current state's package wins; TextUtils.equals
        // treats two nulls as equal, so a null package matches a target with a null package.
        for (ServerTarget target : (List<ServerTarget>) targetList) {
            if (TextUtils.equals(target.packageName, this.state.packageName)) {
                MspLog.iIgnore("PackageReplace", "filter target = " + target);
                return target;
            }
        }
        return null;
    }
}
