/*
 * Error part of a response: a typed payload and a message.
 */
package com.oplus.account.netrequest.bean;

import com.google.gson.annotations.SerializedName;

public final class ResponseError<E> {
    @SerializedName("errorData")
    public E errorData;
    @SerializedName("message")
    public String message;
}
