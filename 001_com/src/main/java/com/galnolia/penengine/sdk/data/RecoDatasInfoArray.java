/*
 * Wraps a native pointer to a set of recognition data, together with a status and a finished flag.
 * setNativePtr and setStatus must run before createRecoData or readData, because both pass the
 * stored nativePtr, which starts at 0, to native code. readData returns the RecoDatasInfo array
 * built there. A handle from createRecoData goes back to destroyRecoData, which ignores 0.
 */
package com.galnolia.penengine.sdk.data;

public class RecoDatasInfoArray {
    public long nativePtr = 0;
    public int status = 0;
    public boolean finished = false;

    public static native void initId();

    public long createRecoData(int[] dataIds) {
        // The last native argument is always false when called from here.
        return nativeCreateRecoData(nativePtr, status, dataIds, false);
    }

    public void destroyRecoData(long pFullSelectInfo) {
        if (pFullSelectInfo != 0) {
            nativeDestroyRecoData(pFullSelectInfo);
        }
    }

    public boolean isFinish() {
        return finished;
    }

    public RecoDatasInfo[] readData() {
        return nativeReadData(nativePtr);
    }

    public void setFinish(boolean finish) {
        finished = finish;
    }

    public void setNativePtr(long pNative) {
        nativePtr = pNative;
    }

    public void setStatus(int s) {
        status = s;
    }

    public final native long nativeCreateRecoData(long recoDatasInfoArray, int status, int[] dataIds, boolean bool);

    public final native void nativeDestroyRecoData(long pRecoDatasInfoArray);

    public final native RecoDatasInfo[] nativeReadData(long recoDatasInfoArray);
}
