/*
 * Blocks requests to APIs marked with the CloudSwitchInterceptor annotation while the cloud switch
 * is off. Private-data requests are answered locally with code 100006 while the local switch
 * source reports closed, and a tracking event records each block. Requests that reach the server
 * get the same 100006 code when an HTTP 200 body carries code 412. Unannotated requests, and all
 * requests while no switch source is set, pass through untouched.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.cloudswitch.CloudSwitchEncoder;
import com.heytap.cloudkit.libcommon.cloudswitch.CloudSwitchSource;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudSwitchInterceptor;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 开关统一拦截器
 *
 */
public final class CloudSwitchCloseInterceptor extends CloudResponseInterceptor {

    private static final String TAG = "Interceptor.SwitchClose";

    /**
     * Code 100006 marks a switch-close block. msgInfo is "local" or "server" and shows where the
     * block was decided.
     */
    public static CloudBaseResponse<?> createSwitchCloseResponse(String msgInfo) {
        CloudBaseResponse<Object> response2 = new CloudBaseResponse<>();
        response2.code = 100006;
        response2.data = null;
        response2.errmsg = "cloud switch close " + msgInfo + " intercept";
        return response2;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        // 1.拦截被标记为开关类的API
        CloudSwitchInterceptor switchInterceptorAnnotation =
                CloudInterceptorUtil.findAnnotation(request, CloudSwitchInterceptor.class);
        if (switchInterceptorAnnotation == null) {
            return realChain.proceed(request);
        }

        // 2.本地开关关闭时，拦截私有数据类型的请求
        CloudSwitchEncoder encoder = CloudSwitchEncoder.SwitchEncoderHolder.instance;
        // While no switch source is set, neither the local check nor the server 412 mapping is
        // applied.
        if (encoder.source == null) {
            return realChain.proceed(request);
        }
        String appKey = null;
        CloudDataType dataType = null;
        // Path segments exclude the leading slash, so for /a/b/c/d index 1 is b (the app key) and
        // index 3 is d (the data type). Shorter paths leave both null and skip the local check.
        List<String> pathSegments = request.url().pathSegments();
        if (pathSegments.size() >= 4) {
            appKey = pathSegments.get(1);
            dataType = CloudDataType.get(pathSegments.get(3));
        }

        if (CloudDataType.PRIVATE == dataType) {
            // source is read again here, and null is checked, since the field may change
            // after the earlier check.
            CloudSwitchSource currentSwitch = encoder.source;
            if (currentSwitch != null && currentSwitch.isSwitchClose()) {
                String url = request.url().encodedPath();
                CloudLog.warn(TAG, "local SwitchClose  intercept " + appKey + " url:" + url);
                CloudBaseResponse<?> response = createSwitchCloseResponse("local");
                // 网络拦截量指标上报
                CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder("development",
                        "switch_close_net_intercept");
                String switchName = "";
                CloudSwitchSource cloudSwitch = encoder.source;
                if (cloudSwitch != null) {
                    ArrayMap<String, Integer> switchMaps = cloudSwitch.getSwitchMap();
                    // Only the first key of the switch map names the switch in the tracking event.
                    // An empty or absent map reports an empty name.
                    if (switchMaps != null && !switchMaps.isEmpty()) {
                        switchName = switchMaps.keyAt(0);
                    }
                }
                builder.properties.put("switch_name", switchName);
                builder.properties.put("intercept_url", url);
                CloudTrackEvent trackEvent = new CloudTrackEvent(builder);
                // The event is sent before the local response is returned, and no network call is
                // made for this request.
                CloudTrackManager.Holder.INSTANCE.trackEvent(trackEvent);
                return buildResponse(request, response);
            }
        }

        Response response = realChain.proceed(request);
        // Non-200 responses are returned as is, because the 412 mapping applies only to bodies of
        // HTTP 200 responses.
        if (HttpURLConnection.HTTP_OK != response.code()) {
            return response;
        }
        // 3.服务端返回412时按开关关闭处理
        Type type = new TypeToken<CloudBaseResponse<Object>>() {}.getType();
        CloudBaseResponse<Object> cloudBaseResponse = preParseResponse(response, type);
        // A body that cannot be parsed is logged as an error, and the raw response is passed on.
        if (cloudBaseResponse == null) {
            CloudLog.error(TAG, "preParseResponse cloudBaseResponse is null");
            return response;
        }
        if (412 != cloudBaseResponse.code) {
            return response;
        }
        CloudLog.warn(TAG, "server SwitchClose intercept");
        return buildResponse(request, createSwitchCloseResponse("server"));
    }
}
