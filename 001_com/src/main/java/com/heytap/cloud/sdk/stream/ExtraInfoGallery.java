/*
 * Extra metadata for a gallery item, mapped to and from JSON by Gson under the keys ori,
 * mime_type, is_thumb and download_foreground. The three-argument constructor leaves
 * mDownloadForeground at its default of 0. The four-argument constructor sets it explicitly.
 */
package com.heytap.cloud.sdk.stream;

import com.google.gson.annotations.SerializedName;

public class ExtraInfoGallery {

    /**
     * SerializedName fixes the JSON key regardless of the field name, so renaming these fields
     * does not change the JSON format.
     */
    @SerializedName("ori")
    private int mOrientation;

    @SerializedName("mime_type")
    private String mMimeType;

    @SerializedName("is_thumb")
    private boolean mIsThumb;

    /**
     * Stays 0 unless the four-argument constructor or setmDownloadForeground sets it.
     */
    @SerializedName("download_foreground")
    private int mDownloadForeground;

    public ExtraInfoGallery(int ori, String mimeType, boolean isThumb) {
        mOrientation = ori;
        mMimeType = mimeType;
        mIsThumb = isThumb;
    }

    public ExtraInfoGallery(int ori, String mimeType, boolean isThumb, int withForeground) {
        mOrientation = ori;
        mMimeType = mimeType;
        mIsThumb = isThumb;
        mDownloadForeground = withForeground;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getmDownloadForeground() {
        return mDownloadForeground;
    }

    public boolean isThumb() {
        return mIsThumb;
    }

    public void setMimeType (String mimeType) {
        mMimeType = mimeType;
    }

    public void setOrientation (int orientation) {
        mOrientation = orientation;
    }

    public void setThumb (boolean isthumb) {
        mIsThumb = isthumb;
    }

    public void setmDownloadForeground(int mDownloadForeground) {
        this.mDownloadForeground = mDownloadForeground;
    }
}
