// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.index.IndexException: an index operation that failed.
package com.oplus.dmp.sdk.index;

public class IndexException extends Exception {
    public IndexException(String message) {
        super(message);
    }
}
