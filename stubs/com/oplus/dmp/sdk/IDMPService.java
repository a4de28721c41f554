// Stand-in for the DMP system service's binder interface com.oplus.dmp.sdk.IDMPService: the service is not on this host, so a binder never turns into one.
package com.oplus.dmp.sdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IDMPService {
    void apiCall(String abilityName, Bundle params, IApiCallback callback) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /** The service behind the binder; null, as no DMP service answers on this host. */
        public static IDMPService asInterface(IBinder binder) {
            return binder instanceof IDMPService ? (IDMPService) binder : null;
        }
    }
}
