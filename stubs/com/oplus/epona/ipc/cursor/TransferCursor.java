// Stand-in for the Epona IPC SDK's com.oplus.epona.ipc.cursor.TransferCursor: the columns of the dispatcher's transfer cursor.
package com.oplus.epona.ipc.cursor;

public final class TransferCursor {
    public static final String[] COLUMNS = {"col"};

    private TransferCursor() {
    }
}
