/*
 * Bridges CloudSpeedListener and the SDK's speed-limit settings to a speed dispatcher reached only
 * by reflection on the rate-limited OkHttpClient kept per IO type in
 * CloudRetrofitProvider.limitClients. Each public method first fetches that dispatcher through
 * getSpeedDispatcherInstance. When the client or its dispatcher is missing, the method does
 * nothing, or returns false for registration. Registration wraps the caller's listener in a
 * dynamic proxy that implements the library's SpeedListener, and the proxy forwards each call by
 * method name through dispatchSpeedListener. Download settings always target the DOWNLOAD client
 * and upload settings the UPLOAD client; the class keeps no state beyond the singleton held in its
 * nested holder.
 */
package com.heytap.cloudkit.libcommon.netrequest.taphttp;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudRetrofitProvider;
import com.heytap.cloudkit.libcommon.utils.CloudReflectUtil;
import com.heytap.common.iinterface.SpeedListener;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Compatible class for speed limit function
 *
 * @Tags CloudTapHttpSpeedCompat
 */
@Keep
public class CloudTapHttpSpeedCompat {
    private static final String TAG = "CloudTapHttpSpeedCompat";

    /**
     * Routes a proxied SpeedListener call to the CloudSpeedListener method of the same name. Any
     * other method name matches neither branch and just returns null.
     */
    private Object dispatchSpeedListener(CloudSpeedListener cloudSpeedListener, Method method, Object[] args) {

        final String name = "downSpeedCallback";

        String methodName = method.getName();
        if (name.equals(methodName)) {

            // The casts expect exactly two double arguments in the order throttle speed, then
            // session speed; other argument types would throw ClassCastException here.
            double downThrottleSpeed = (double) args[0];
            double downSessionSpeed = (double) args[1];

            cloudSpeedListener.downSpeedCallback(downThrottleSpeed, downSessionSpeed);
        } else if ("upSpeedCallback".equals(methodName)) {
            double upThrottleSpeed = (double) args[0];
            double upSessionSpeed = (double) args[1];

            cloudSpeedListener.upSpeedCallback(upThrottleSpeed, upSessionSpeed);
        }
        // Both forwarded callbacks are void, so null is the only value the proxy has to hand back.
        return null;

    }

    /**
     * Instance holder
     */
    @Keep
    public static class CloudTapHttpSpeedCompatHolder {
        /**
         * Singleton instance
         */
        private static final CloudTapHttpSpeedCompat cloudTapHttpSpeedCompat = new CloudTapHttpSpeedCompat();

        private CloudTapHttpSpeedCompatHolder() {
        }
    }

    /**
     * Get an instance
     *
     * @return Self instance
     */
    public static CloudTapHttpSpeedCompat getInstance() {
        // Every caller shares this one instance, created inside CloudTapHttpSpeedCompatHolder.
        return CloudTapHttpSpeedCompatHolder.cloudTapHttpSpeedCompat;
    }

    /**
     * The type is used as the key into limitClients. The method returns null, after logging, when
     * no client is stored for that type or when the client's getSpeedDispatcher call yields null.
     */
    private Object getSpeedDispatcherInstance(int type) {
        OkHttpClient limitIOHttpClient = CloudRetrofitProvider.getInstance().limitClients.get(type);
        if (limitIOHttpClient == null) {
            CloudLog.warn(TAG, "getSpeedDispatcherInstance limitIOHttpClient null");

            return null;
        }

        // Called reflectively with no arguments, so the dispatcher's type is never named at
        // compile time and is passed around only as Object.
        Object speedDispatcher = CloudReflectUtil.invokeMethod(limitIOHttpClient, "getSpeedDispatcher", new Class<?>[0],
            null);
        if (speedDispatcher == null) {
            CloudLog.error(TAG, "getSpeedDispatcherInstance limitIOHttpClient.getSpeedDispatcher() == null");
            return null;
        }
        return speedDispatcher;
    }

    /**
     * Register speed
     *
     * @param ioType          ioType
     * @param listener        SpeedListener
     * @param intervalTime    checkRateTime
     * @param timeUnit        checkRateTimeUnit
     * @return registerSpeedListener is success
     */
    public final boolean registerSpeedListener(int ioType, CloudSpeedListener listener, int intervalTime,
        TimeUnit timeUnit) {
        final String registerSpeedListenerMethodName = "registerSpeedListener";
        // Boxed so that "no answer" can be told apart. It stays null when the dispatcher is
        // missing, when the reflective call returns null, or when an exception is caught, and each
        // of those cases ends as false.
        Boolean returnResult = null;
        try {

            // The proxy implements SpeedListener with this class's loader. Each invocation is
            // logged, then forwarded to the listener captured by the lambda.
            Object proxy = Proxy.newProxyInstance(CloudTapHttpSpeedCompat.class.getClassLoader(),
                    new Class[]{SpeedListener.class},
                (proxyObj, method, args) -> {
                    CloudLog.debug(TAG, "invoke method:" + method);
                    return dispatchSpeedListener(listener, method, args);
                });

            // To get the speedDispatcher instance
            Object speedDispatcher = getSpeedDispatcherInstance(ioType);
            if (speedDispatcher != null) {
                // The type array names the primitive int and TimeUnit to select the dispatcher's
                // three-argument method, while intervalTime travels boxed in the value array.
                Object result =
                    CloudReflectUtil.invokeMethod(speedDispatcher, registerSpeedListenerMethodName, new Class<?>[] {
                            SpeedListener.class, int.class, TimeUnit.class
                        }, new Object[] {proxy, intervalTime, timeUnit});
                if (result != null) {
                    returnResult = (Boolean) result;
                }
                CloudLog.info(TAG, "registerSpeedListener returnResult:" + returnResult);

            }
        } catch (Exception e) {
            // Any exception, including a result that is not a Boolean, is only logged, and the
            // method then reports false.
            CloudLog.error(TAG, "exception " + e);
        }
        // Null-safe unboxing: only a non-null TRUE from the dispatcher counts as success.
        return returnResult != null && returnResult;
    }

    /**
     * unregisterSpeedListener
     *
     * @param ioType io type
     */
    public final void unregisterSpeedListener(int ioType) {

        final String unregisterSpeedListenerMethodName = "unregisterSpeedListener";
        // No listener is passed: the dispatcher of that IO type's client is asked to unregister on
        // its own. Nothing happens when the dispatcher is unavailable.
        Object speedDispatcher = getSpeedDispatcherInstance(ioType);
        if (speedDispatcher != null) {
            CloudReflectUtil.invokeMethod(speedDispatcher, unregisterSpeedListenerMethodName, new Class<?>[] {},
                null);
        }
    }

    /**
     * Set the download speed limit
     *
     * @param downThrottleSpeed downThrottleSpeed
     */
    public final void setDownSpeedLimit(double downThrottleSpeed) {

        final String setDownSpeedLimitMethodName = "setDownSpeedLimit";
        // The declared parameter type is the primitive double, so the value goes to the
        // dispatcher's double overload.
        Class<?>[] parameterTypes = {double.class};
        Object[] args = {downThrottleSpeed};

        // The download limit always goes to the DOWNLOAD client, whatever client any listener was
        // registered on.
        Object speedDispatcher = getSpeedDispatcherInstance(CloudIOType.DOWNLOAD.getType());
        if (speedDispatcher != null) {
            CloudReflectUtil.invokeMethod(speedDispatcher, setDownSpeedLimitMethodName, parameterTypes, args);
        }
    }

    /**
     * Upper limit of download speed
     *
     * @param downSpeedUpperBound download speed upper bound
     */
    public final void setDownSpeedUpperBound(long downSpeedUpperBound) {

        final String setDownSpeedUpperBoundMethodName = "setDownSpeedUpperBound";
        // The upper bound is a long and goes to a separate dispatcher method from the double speed
        // limit.
        Class<?>[] parameterTypes = {long.class};
        Object[] args = {downSpeedUpperBound};

        Object speedDispatcher = getSpeedDispatcherInstance(CloudIOType.DOWNLOAD.getType());
        if (speedDispatcher != null) {
            CloudReflectUtil.invokeMethod(speedDispatcher, setDownSpeedUpperBoundMethodName, parameterTypes, args);
        }
    }

    /**
     * set Up Speed Limit.
     *
     * @param upThrottleSpeed upThrottleSpeed
     */
    public final void setUpSpeedLimit(double upThrottleSpeed) {
        Class<?>[] parameterTypes = {double.class};
        Object[] args = {upThrottleSpeed};
        final String setUpSpeedLimitMethodName = "setUpSpeedLimit";

        // Upload settings use the UPLOAD client's dispatcher, mirroring the download path.
        Object speedDispatcher = getSpeedDispatcherInstance(CloudIOType.UPLOAD.getType());
        if (speedDispatcher != null) {
            CloudReflectUtil.invokeMethod(speedDispatcher, setUpSpeedLimitMethodName, parameterTypes, args);
        }
    }

    /**
     * set Up Speed UpperBound.
     *
     * @param upSpeedUpperBound upSpeedUpperBound
     */
    public final void setUpSpeedUpperBound(long upSpeedUpperBound) {

        final String setUpSpeedUpperBoundMethodName = "setUpSpeedUpperBound";
        Class<?>[] parameterTypes = {long.class};
        Object[] args = {upSpeedUpperBound};

        Object speedDispatcher = getSpeedDispatcherInstance(CloudIOType.UPLOAD.getType());
        if (speedDispatcher != null) {
            CloudReflectUtil.invokeMethod(speedDispatcher, setUpSpeedUpperBoundMethodName, parameterTypes, args);
        }
    }

}
