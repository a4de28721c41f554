// Stand-in for the JNI bridge SinglePageNativeImpl of the pen engine SDK (com.galnolia.penengine): its native
// library is not here, so a call ends at the missing native method.
package com.galnolia.penengine.impl.natives.multipage;

import com.galnolia.penengine.sdk.multipage.PageSize;

/**
 * Settings of one page of a native multi-page document.
 */
public class SinglePageNativeImpl {
    public static native PageSize getPageSize(long nativeRef);

    public static native void setPageSize(long nativeRef, PageSize pageSize);

    public static native String getPageType(long nativeRef);

    public static native void setPageType(long nativeRef, String pageType);

    public static native int getBgColor(long nativeRef);

    public static native void setBgColor(long nativeRef, int color);

    public static native short getBgTexture(long nativeRef);

    public static native void setBgTexture(long nativeRef, short texture);

    public static native int getBgTextureColor(long nativeRef);

    public static native void setBgTextureColor(long nativeRef, int color);

    public static native float getBgTextureLineWidth(long nativeRef);

    public static native void setBgTextureLineWidth(long nativeRef, float width);

    public static native String getPdfFile(long nativeRef);

    public static native void setPdfFile(long nativeRef, String pdfFile);

    public static native int getPdfPageIndex(long nativeRef);

    public static native void setPdfPageIndex(long nativeRef, int index);

    public static native String getInkPath(long nativeRef);

    public static native void setInkPath(long nativeRef, String inkPath);
}
