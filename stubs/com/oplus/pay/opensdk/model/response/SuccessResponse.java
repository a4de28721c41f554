// Stand-in for the pay SDK's server answer envelope (outside SDK, not in the tree).
package com.oplus.pay.opensdk.model.response;

public class SuccessResponse<T> {
    public boolean success;
    public T data;
}
