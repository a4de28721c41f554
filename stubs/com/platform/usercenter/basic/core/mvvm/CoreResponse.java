// Stand-in for the account SDK's server answer body (outside SDK, not in the tree): code, message, data.
package com.platform.usercenter.basic.core.mvvm;

public class CoreResponse<T> {
    public int code;
    public String message;
    public T data;
}
