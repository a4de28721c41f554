// Stand-in for the Epona IPC SDK's binder callback com.oplus.epona.ITransferCallback: receives the answer of a remote call.
package com.oplus.epona;

import android.os.Binder;

public interface ITransferCallback {
    void onReceive(Response response);

    abstract class Stub extends Binder implements ITransferCallback {
    }
}
