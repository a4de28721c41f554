// Stand-in for the account SDK's result of a request (outside SDK, not in the tree): its data.
package com.platform.usercenter.basic.core.mvvm;

public class Resource<T> {
    public final T data;

    public Resource(T data) {
        this.data = data;
    }
}
