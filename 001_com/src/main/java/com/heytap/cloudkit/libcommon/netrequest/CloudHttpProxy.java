/*
 * Runs a Retrofit call synchronously and turns every outcome into a CloudBaseResponse, so callers
 * read code and errmsg instead of catching exceptions. Transport-level failures get the negative
 * codes of CloudProxyRspError, and thrown exceptions are classified by CloudNetworkException.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;

import retrofit2.Call;
import retrofit2.Response;

@Keep
public class CloudHttpProxy {
    private static final String TAG = "CloudHttpProxy";

    /**
     * Negative codes, so they stay apart from the positive HTTP status codes that execute also
     * puts in code.
     */
    public enum CloudProxyRspError {
        RSP_NULL(-1),
        RSP_DATA_NULL(-2),
        STOP(-3),
        EXCEPTION(-4),
        NETWORK_ERROR(-5);
        
        private final int error;

        CloudProxyRspError(int error) {
            this.error = error;
        }

        public int getError() {
            return this.error;
        }
    }

    public static <T> CloudBaseResponse<T> execute(Call<CloudBaseResponse<T>> call) {
        try {
            Response<CloudBaseResponse<T>> response = call.execute();
            // Any status other than exactly 200 counts as an error, even another 2xx; e.g. 404 Not
            // Found yields code 404 and errmsg "HTTP_STATUS code:404, msg Not Found".
            if (200 != response.code()) {
                CloudBaseResponse<T> httpErrorResponse = new CloudBaseResponse<>();
                httpErrorResponse.code = response.code();
                httpErrorResponse.errmsg = String.format("HTTP_STATUS code:%s, msg %s", Integer.valueOf(response.code()), response.message());
                return httpErrorResponse;
            }
            CloudBaseResponse<T> body = response.body();
            if (body == null) {
                CloudBaseResponse<T> nullResponse = new CloudBaseResponse<>();
                nullResponse.code = CloudProxyRspError.RSP_NULL.error;
                nullResponse.errmsg = "response is null";
                return nullResponse;
            }
            int code = body.code;
            // A server-level failure keeps the body's code and prefixes its message; e.g. code 500
            // with errmsg "busy" becomes "ServerError code:500, msg busy".
            if (code != 200) {
                body.errmsg = String.format("ServerError code:%s, msg %s", Integer.valueOf(code), body.errmsg);
            } else if (!TextUtils.isEmpty(body.mgc)) {
                String mgc = body.mgc;
                CloudLog.info("CloudIORouteController", "" + mgc);
                // On success, a non-empty mgc is stored in a static field of
                // CloudIORouteController, overwriting whatever an earlier response stored there.
                CloudIORouteController.mgc = mgc;
            } else {
                CloudLog.warn(TAG, "execute rsp mgc is empty");
            }
            return body;
        } catch (Exception e) {
            CloudBaseResponse<T> exceptionResponse = new CloudBaseResponse<>();
            CloudLog.error(TAG, "send exception msg: " + e.getMessage());
            exceptionResponse.code = CloudNetworkException.doException(e);
            exceptionResponse.errmsg = "request is exception msg:" + e.getMessage();
            return exceptionResponse;
        }
    }
}
