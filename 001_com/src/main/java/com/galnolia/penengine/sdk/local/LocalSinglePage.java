/*
 * Wraps one native page and exposes its size, type, background, PDF source and ink path as getter
 * and setter pairs, each forwarding to SinglePageNativeImpl with the public pointer. isValid
 * guards every call. With a zero pointer, getters return fixed fallbacks and setters do nothing.
 * Page type crosses the native boundary as its value and is turned back into the enum by
 * PageType.getPageType.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.multipage.SinglePageNativeImpl;
import com.galnolia.penengine.sdk.multipage.ISinglePage;
import com.galnolia.penengine.sdk.multipage.PageSize;
import com.galnolia.penengine.sdk.pageent.version3.PageType;

public class LocalSinglePage implements ISinglePage {
    /**
     * Zero marks no page. isValid reads this field on each call, so changing the public field
     * changes what every method does.
     */
    public long nativePtr;

    public LocalSinglePage(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    /**
     * Final, so subclasses cannot change the guard that every getter and setter relies on.
     */
    public final boolean isValid() {
        return nativePtr != 0;
    }

    @Override
    public PageSize getPageSize() {
        if (isValid()) {
            return SinglePageNativeImpl.getPageSize(nativePtr);
        }
        return null;
    }

    @Override
    public PageType getPageType() {
        if (isValid()) {
            // The native type value maps through PageType.getPageType. A zero pointer gives
            // UNKNOWN without a native call.
            return PageType.getPageType(SinglePageNativeImpl.getPageType(nativePtr));
        }
        return PageType.UNKNOWN;
    }

    @Override
    public int getBgColor() {
        if (isValid()) {
            return SinglePageNativeImpl.getBgColor(nativePtr);
        }
        return 0;
    }

    @Override
    public short getBgTexture() {
        if (isValid()) {
            return SinglePageNativeImpl.getBgTexture(nativePtr);
        }
        return 0;
    }

    @Override
    public int getBgTextureColor() {
        if (isValid()) {
            return SinglePageNativeImpl.getBgTextureColor(nativePtr);
        }
        return 0;
    }

    @Override
    public float getBgTextureLineWidth() {
        if (isValid()) {
            return SinglePageNativeImpl.getBgTextureLineWidth(nativePtr);
        }
        return 0;
    }

    @Override
    public String getPdfFile() {
        // With a zero pointer, the PDF file and ink path getters return null, not an empty string.
        if (isValid()) {
            return SinglePageNativeImpl.getPdfFile(nativePtr);
        }
        return null;
    }

    @Override
    public int getPdfPageIndex() {
        if (isValid()) {
            return SinglePageNativeImpl.getPdfPageIndex(nativePtr);
        }
        // A zero pointer returns -1 here, rather than the 0 that the colour and texture getters
        // return.
        return -1;
    }

    @Override
    public String getInkPath() {
        if (isValid()) {
            return SinglePageNativeImpl.getInkPath(nativePtr);
        }
        return null;
    }

    @Override
    public void setPageSize(PageSize pageSize) {
        if (isValid()) {
            SinglePageNativeImpl.setPageSize(nativePtr, pageSize);
        }
    }

    @Override
    public void setPageType(PageType pageType) {
        if (isValid()) {
            // Only the value of pageType is passed to native code. A null pageType throws on
            // getValue, but only when the pointer is nonzero.
            SinglePageNativeImpl.setPageType(nativePtr, pageType.getValue());
        }
    }

    @Override
    public void setBgColor(int bgColor) {
        if (isValid()) {
            SinglePageNativeImpl.setBgColor(nativePtr, bgColor);
        }
    }

    @Override
    public void setBgTexture(short bgTexture) {
        if (isValid()) {
            SinglePageNativeImpl.setBgTexture(nativePtr, bgTexture);
        }
    }

    @Override
    public void setBgTextureColor(int bgTextureColor) {
        if (isValid()) {
            SinglePageNativeImpl.setBgTextureColor(nativePtr, bgTextureColor);
        }
    }

    @Override
    public void setBgTextureLineWidth(float bgTextureLineWidth) {
        if (isValid()) {
            SinglePageNativeImpl.setBgTextureLineWidth(nativePtr, bgTextureLineWidth);
        }
    }

    @Override
    public void setPdfFile(String pdfFile) {
        if (isValid()) {
            SinglePageNativeImpl.setPdfFile(nativePtr, pdfFile);
        }
    }

    @Override
    public void setPdfPageIndex(int pdfPageIndex) {
        if (isValid()) {
            SinglePageNativeImpl.setPdfPageIndex(nativePtr, pdfPageIndex);
        }
    }

    @Override
    public void setInkPath(String inkPath) {
        if (isValid()) {
            SinglePageNativeImpl.setInkPath(nativePtr, inkPath);
        }
    }
}
