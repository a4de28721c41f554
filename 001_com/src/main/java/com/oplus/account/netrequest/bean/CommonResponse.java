/*
 * Generic response envelope that Gson fills with a status code, a typed payload and a typed error.
 */
package com.oplus.account.netrequest.bean;

import com.google.gson.annotations.SerializedName;

public final class CommonResponse<T, E> {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public T data;
    @SerializedName("error")
    public ResponseError<E> error;
}
