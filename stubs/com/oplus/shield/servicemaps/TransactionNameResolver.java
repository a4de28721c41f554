// Stand-in for the IPC permission SDK's transaction name lookup (outside SDK, not in the tree): the
// binder interface a resolver serves and the name of one of its transaction codes (null if unknown).
package com.oplus.shield.servicemaps;

public interface TransactionNameResolver {
    String getDescriptor();

    String getTransactionName(int code);
}
