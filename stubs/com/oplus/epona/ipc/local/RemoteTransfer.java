// Stand-in for the Epona IPC SDK's com.oplus.epona.ipc.local.RemoteTransfer: hands an answer back to a remote caller.
package com.oplus.epona.ipc.local;

import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Response;

public final class RemoteTransfer {
    private RemoteTransfer() {
    }

    public static void deliverTransferResponse(ITransferCallback callback, Response response) {
        callback.onReceive(response);
    }
}
