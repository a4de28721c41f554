// Stand-in for the DMP system service's binder interface com.oplus.dmp.sdk.IDMPService: one ability call with its callback.
// Stub is the binder base of the service side; asInterface turns a binder of this process into the service.
package com.oplus.dmp.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDMPService extends IInterface {
    String DESCRIPTOR = "com.oplus.dmp.sdk.IDMPService";

    void apiCall(String abilityName, Bundle params, IApiCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDMPService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service behind the binder, or null when the binder is not one. */
        public static IDMPService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDMPService ? (IDMPService) local : null;
        }
    }
}
