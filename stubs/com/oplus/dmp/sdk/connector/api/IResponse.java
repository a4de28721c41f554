// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.connector.api.IResponse: the code, message and body of one call to the DMP provider.
package com.oplus.dmp.sdk.connector.api;

public interface IResponse<T> {
    int getCode();

    String getMessage();

    T getBody();

    interface IWrapper<T> {
        IResponse<T> error(int code);

        IResponse<T> exception(int code, Exception exception);

        IResponse<T> wrap(T result);
    }
}
