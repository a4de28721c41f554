// Stand-in for the JNI bridge MultiPageNativeImpl of the pen engine SDK (com.galnolia.penengine): its native
// library is not here, so a call ends at the missing native method.
package com.galnolia.penengine.impl.natives.multipage;

import com.galnolia.penengine.sdk.multipage.FileInfo;

import java.util.List;

/**
 * Document-level settings of a native multi-page document.
 */
public class MultiPageNativeImpl {
    public static native long getCreateTime(long nativeRef);

    public static native void setCreateTime(long nativeRef, long time);

    public static native List<FileInfo> getFileInfoList(long nativeRef);

    public static native void setFileInfoList(long nativeRef, List<FileInfo> list);

    public static native long getLastModifyTime(long nativeRef);

    public static native void setLastModifyTime(long nativeRef, long time);

    public static native long getPage(long nativeRef, int index);

    public static native long insertPage(long nativeRef, int index);

    public static native int getPageCount(long nativeRef);

    public static native float getPageCornerRadius(long nativeRef);

    public static native void setPageCornerRadius(long nativeRef, float radius);

    public static native short getPageCoverIndex(long nativeRef);

    public static native void setPageCoverIndex(long nativeRef, short index);

    public static native String getPageExtInfo(long nativeRef);

    public static native void setPageExtInfo(long nativeRef, String info);

    public static native int getPageHeight(long nativeRef);

    public static native void setPageHeight(long nativeRef, int height);

    public static native short getPageOrientation(long nativeRef);

    public static native void setPageOrientation(long nativeRef, short orientation);

    public static native int getPageWidth(long nativeRef);

    public static native void setPageWidth(long nativeRef, int width);

    public static native String getTitle(long nativeRef);

    public static native void setTitle(long nativeRef, String title);

    public static native int getVersion(long nativeRef);
}
