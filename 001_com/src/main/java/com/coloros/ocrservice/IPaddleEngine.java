/*
 * Defines a Binder IPC contract for an OCR engine that reads either a Bitmap or a path string,
 * through an asynchronous form that takes an IPaddleObserver or a blocking form that returns a
 * PaddleResult. On the client, Stub.asInterface hands back either the local object or a Proxy that
 * writes each call into a Parcel and sends it with a numeric code. On the service side,
 * Stub.onTransact reads the same fields in the same order and calls the matching abstract method.
 * Both sides must agree exactly on the field order: interface token, then a presence flag and
 * Bitmap or a string, then the observer binder. Default is a no-op implementation whose blocking
 * calls return null.
 */
package com.coloros.ocrservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.ocrservice.PaddleResult;

public interface IPaddleEngine extends IInterface{
    /**
     * The same literal is written as the token by Proxy, checked by Stub and returned by the
     * descriptor query, but each of those places repeats the string instead of using this field,
     * so a rename must update every copy.
     */
    public static final String DESCRIPTOR = "com.coloros.ocrservice.IPaddleEngine";

    /**
     * Only hands the observer's binder to the service, and the method itself returns nothing to
     * the caller.
     */
    void predictImage(Bitmap bitmap, IPaddleObserver iPaddleObserver) throws RemoteException;

    /**
     * Returns null when the service writes a 0 flag in place of a result.
     */
    PaddleResult predictImageBlocking(Bitmap bitmap) throws RemoteException;

    void predictImagePath(String str, IPaddleObserver iPaddleObserver) throws RemoteException;

    PaddleResult predictImagePathBlocking(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements IPaddleEngine{

        /**
         * Proxy passes the literals 1 to 4 to transact rather than these constants, so both must
         * change together or calls will reach the wrong case.
         */
        static final int TRANSACTION_predictImage = 1;
        static final int TRANSACTION_predictImageBlocking = 2;
        static final int TRANSACTION_predictImagePath = 3;
        static final int TRANSACTION_predictImagePathBlocking = 4;

        public Stub(){
            attachInterface(this, "com.coloros.ocrservice.IPaddleEngine");
        }

        /**
         * Within the same process queryLocalInterface finds the Stub itself, so calls skip
         * parceling, while a remote binder is wrapped in a new Proxy on each call.
         */
        public static IPaddleEngine asInterface(IBinder iBinder){
            if (iBinder == null){
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.coloros.ocrservice.IPaddleEngine");
            if (localInterface == null || !(localInterface instanceof IPaddleEngine)){
                return new Proxy(iBinder);
            }
            return (IPaddleEngine)localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // For codes 1 to 16777215 enforceInterface checks the caller's token against the
            // descriptor before any argument is read, so a parcel written for another interface is
            // rejected.
            if (i >= 1 && i <= 16777215){
                parcel.enforceInterface("com.coloros.ocrservice.IPaddleEngine");
            }
            // This code asks only for the interface name, and the reply is the descriptor with no
            // call made.
            if (i == 1598968902){
                parcel2.writeString("com.coloros.ocrservice.IPaddleEngine");
                return true;
            }

            switch (i){
                case TRANSACTION_predictImage:{
                    // An int of 0 stands for a null Bitmap and any other value means a parcelled
                    // Bitmap follows, mirroring what Proxy.predictImage writes.
                    Bitmap bitmap = parcel.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(parcel) : null;
                    IBinder strongBinder = parcel.readStrongBinder();
                    predictImage(bitmap, IPaddleObserver.Stub.asInterface(strongBinder));
                    // The no-exception marker must come first in the reply because every Proxy
                    // method calls readException before reading anything else.
                    parcel2.writeNoException();
                    return true;
                }
                case TRANSACTION_predictImageBlocking:{
                    PaddleResult paddleResult = predictImageBlocking(parcel.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(parcel) : null);
                    parcel2.writeNoException();
                    // Writes 1 and then the result, or only 0 for null, which is the layout that
                    // Proxy.predictImageBlocking reads back.
                    if ((paddleResult != null)){
                        parcel2.writeInt(1);
                        paddleResult.writeToParcel(parcel2, 1);
                    }else {
                        parcel2.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_predictImagePath: {
                    String str = parcel.readString();
                    IBinder strongBinder2 = parcel.readStrongBinder();
                    predictImagePath(str, IPaddleObserver.Stub.asInterface(strongBinder2));
                    parcel2.writeNoException();
                    return true;
                }
                case TRANSACTION_predictImagePathBlocking: {
                    PaddleResult paddleResult2 = predictImagePathBlocking(parcel.readString());
                    parcel2.writeNoException();
                    if (paddleResult2 != null){
                        parcel2.writeInt(1);
                        paddleResult2.writeToParcel(parcel2,1);
                    }else{
                        parcel2.writeInt(0);
                    }
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder, which handles its own system
                    // transactions and returns false for the rest.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public static class Proxy implements IPaddleEngine{

            /**
             * Binder of the remote service, which every method sends to and which asBinder
             * returns.
             */
            private IBinder mRemote;

            public Proxy(IBinder iBinder){
                mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder(){
                return mRemote;
            }

            public String getInterfaceDescriptor(){
                return "com.coloros.ocrservice.IPaddleEngine";
            }

            @Override // com.coloros.ocrservice.IPaddleEngine
            public void predictImage(Bitmap bitmap, IPaddleObserver iPaddleObserver) throws RemoteException{
                // The first parcel carries the request and the second receives the reply, and both
                // come from the shared pool.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try{
                    obtain.writeInterfaceToken("com.coloros.ocrservice.IPaddleEngine");
                    if (bitmap !=null){
                        obtain.writeInt(1);
                        bitmap.writeToParcel(obtain,0);
                    }else{
                        obtain.writeInt(0);
                    }
                    obtain.writeStrongInterface(iPaddleObserver);
                    // With flags of 0 the call waits for the reply, so even this observer-based
                    // method blocks until the service's predictImage returns, and readException
                    // then rethrows any error it reported.
                    mRemote.transact(1,obtain,obtain2,0);
                    obtain2.readException();
                }finally{
                    // Both parcels are returned to the pool even when transact or readException
                    // throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.coloros.ocrservice.IPaddleEngine
            public PaddleResult predictImageBlocking(Bitmap bitmap) throws RemoteException{
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try{
                    obtain.writeInterfaceToken("com.coloros.ocrservice.IPaddleEngine");
                    if (bitmap == null){
                        obtain.writeInt(0);
                    }else{
                        obtain.writeInt(1);
                        bitmap.writeToParcel(obtain,0);
                    }
                    mRemote.transact(2,obtain,obtain2,0);
                    obtain2.readException();
                    // A flag of 0 means the service returned null, so nothing more is read.
                    return (obtain2.readInt() != 0) ? PaddleResult.CREATOR.createFromParcel(obtain2) : null ;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.coloros.ocrservice.IPaddleEngine
            public void predictImagePath(String str, IPaddleObserver iPaddleObserver) throws RemoteException{
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try{
                    obtain.writeInterfaceToken("com.coloros.ocrservice.IPaddleEngine");
                    // Unlike the Bitmap methods, no presence flag is written here because
                    // writeString encodes the string on its own.
                    obtain.writeString(str);
                    obtain.writeStrongInterface(iPaddleObserver);
                    mRemote.transact(3,obtain,obtain2,0);
                    obtain2.readException();
                }finally{
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.coloros.ocrservice.IPaddleEngine
            public PaddleResult predictImagePathBlocking(String str) throws RemoteException{
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try{
                    obtain.writeInterfaceToken("com.coloros.ocrservice.IPaddleEngine");
                    obtain.writeString(str);
                    mRemote.transact(4,obtain,obtain2,0);
                    obtain2.readException();
                    // Reads the flag and then the result, matching the order written by onTransact
                    // for the path call.
                    PaddleResult paddleResult = (obtain2.readInt() != 0) ? PaddleResult.CREATOR.createFromParcel(obtain2) :null;
                    return paddleResult;
                }finally{
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Answers every call without IPC: asBinder gives null, the observer calls do nothing, and the
     * blocking calls return null.
     */
    public static class Default implements IPaddleEngine{

        @Override // android.os.IInterface
        public IBinder asBinder(){
            return null;
        }

        @Override // com.coloros.ocrservice.IPaddleEngine
        public void predictImage(Bitmap bitmap, IPaddleObserver iPaddleObserver){
        }

        @Override // com.coloros.ocrservice.IPaddleEngine
        public PaddleResult predictImageBlocking(Bitmap bitmap){
            return null;
        }

        @Override // com.coloros.ocrservice.IPaddleEngine
        public void predictImagePath(String str, IPaddleObserver iPaddleObserver){
        }

        @Override // com.coloros.ocrservice.IPaddleEngine
        public PaddleResult predictImagePathBlocking(String str){
            return null;
        }
    }
}
