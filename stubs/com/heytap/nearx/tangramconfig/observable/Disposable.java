// Stand-in for the cloud config SDK's handle of a subscription (outside SDK, not in the tree): once
// disposed, no more values reach the subscriber.
package com.heytap.nearx.tangramconfig.observable;

public class Disposable {
    private volatile boolean disposed;

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
