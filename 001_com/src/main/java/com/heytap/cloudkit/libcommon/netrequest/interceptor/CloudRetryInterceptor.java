/*
 * Retries a request that failed with an exception when its CloudRetry annotation lists retry type
 * "1" and CloudNetworkException.isNetworkException accepts that exception. A first response
 * without an exception, even an unsuccessful one, is returned as is, and any exception that does
 * not qualify is rethrown. Retries wait a fixed interval, stop at maxRetryCount, and stop early
 * once a retry returns any response or the network state reads 0.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudRetry;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;
import com.heytap.cloudkit.libcommon.utils.NetworkStateMonitor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class CloudRetryInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        final RealInterceptorChain chainImpl = (RealInterceptorChain) chain;
        final Request request = chainImpl.request();
        final CloudRetry cloudRetry = CloudInterceptorUtil.findAnnotation(request, CloudRetry.class);

        if (cloudRetry == null) {
            return chainImpl.proceed(request);
        }

        boolean canRetry = false;

        Response response = null;
        try {
            response = chainImpl.proceed(request);
            // A successful first response is returned at once. An unsuccessful one leaves canRetry
            // false and is returned just below.
            if (response.isSuccessful()) {
                return response;
            }
        } catch (Exception exception) {
            // Only the first "1" among the retry types decides; with no "1", canRetry stays false
            // and the exception is rethrown.
            String[] retryTypes = cloudRetry.retryTypes();
            for (String retryType : retryTypes) {
                if (retryType.equals("1")) {
                    canRetry = CloudNetworkException.isNetworkException(exception);
                    break;
                }
            }
            if (!canRetry) {
                //if fail to retry interceptor, then throw it continually
                throw exception;
            }
        }

        if (!canRetry) {
            return response;
        }

        if (response != null) {
            response.close();
        }

        boolean retryFlag = true;
        Response responseFinal = null;
        Exception exceptionFinal = null;
        int retryNum = 1;
        // With a max count of 3 this allows up to three retries after the first attempt. From the
        // second retry on, a network state of 0 ends the loop before sleeping.
        while (retryFlag && retryNum <= cloudRetry.maxRetryCount()) {
            try {
                if (retryNum > 1) {
                    final int networkState = NetworkStateMonitor.getInstance().networkState;
                    if (networkState == 0) {
                        retryFlag = false;
                        CloudLog.error("Interceptor.HttpRetry", "NetWork is DisConnected no need to retry");
                        break;
                    }
                }

                String msg = "mRetryInterval:" + cloudRetry.retryInterval() + " retryNum:" + retryNum;
                CloudLog.info("Interceptor.HttpRetry", "intercept wait for try " + msg);

                Thread.sleep(cloudRetry.retryInterval());

                CloudLog.info("Interceptor.HttpRetry", "intercept try " + msg);

                if (responseFinal != null) {
                    responseFinal.close();
                }
                final Response response1 = chainImpl.proceed(request);
                responseFinal = response1;

                // Any response, including an HTTP error, ends the loop; only exceptions lead to
                // another attempt.
                retryFlag = false;
            } catch (InterruptedException ie) {
                CloudLog.error("Interceptor.HttpRetry", "intercept retry interruptedException retryNum:" + retryNum + " " + ie.getMessage());
            } catch (Exception exception) {
                exceptionFinal = exception;
                CloudLog.error("Interceptor.HttpRetry", "intercept retry exception retryNum:" + retryNum + " " + exceptionFinal.getMessage());
                // A retry exception that is not a network exception, or any exception when there
                // is no "1" type, is rethrown straight away.
                String[] retryTypes = cloudRetry.retryTypes();
                for (String retryType : retryTypes) {
                    if (retryType.equals("1")) {
                        retryFlag = CloudNetworkException.isNetworkException(exceptionFinal);
                        break;
                    }
                }
                if (!retryFlag) {
                    //if fail to retry interceptor, then throw it continually
                    throw exception;
                }
            }
            retryNum++;
        }
        // If the retries produced no response and the last failure was an IOException, that
        // exception is thrown. Otherwise the last response is returned.
        if (responseFinal == null && exceptionFinal instanceof IOException) {
            throw (IOException) exceptionFinal;
        } else {
            return responseFinal;
        }
    }
}
