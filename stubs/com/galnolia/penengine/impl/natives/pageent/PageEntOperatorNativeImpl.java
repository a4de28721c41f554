// Stand-in for the JNI bridge PageEntOperatorNativeImpl of the pen engine SDK (com.galnolia.penengine): its
// native library is not here, so a call ends at the missing native method.
package com.galnolia.penengine.impl.natives.pageent;

import com.galnolia.penengine.sdk.pageent.InkEntInfo;

/**
 * The page list of an ink document: its entries, and loading and saving it.
 */
public class PageEntOperatorNativeImpl {
    public static native long createPageInfo();

    public static native void deletePageInfo(long nativeRef);

    public static native void addInkInfo(long nativeRef, InkEntInfo info);

    public static native void insertInkInfo(long nativeRef, int index, InkEntInfo info);

    public static native void modifyInkInfo(long nativeRef, int index, InkEntInfo info);

    public static native void removeInkInfo(long nativeRef, int index);

    public static native void removeInkInfos(long nativeRef, int[] indexes);

    public static native void swapInkInfo(long nativeRef, int firstIndex, int secondIndex);

    public static native InkEntInfo findInkInfo(long nativeRef, int index);

    public static native String[] findAllInkInfoFileName(long nativeRef);

    public static native int getInkCount(long nativeRef);

    public static native void loadMultiPageFromFile(long nativeRef, String path);

    public static native void saveToFile(long nativeRef, String path);
}
