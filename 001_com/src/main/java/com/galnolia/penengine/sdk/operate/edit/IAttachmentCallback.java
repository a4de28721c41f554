package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.Bitmap;

import com.galnolia.penengine.sdk.data.IAttachment;

/**
 * Implementations supply bitmaps for custom attachments; each bitmap from createBitmap is later
 * passed back to destroyBitmap for release.
 */
public interface IAttachmentCallback {
    /**
     * 通过自定义附件通过该接口生成bitmap
     * @param attachment
     * @param width
     * @param height
     * @return
     */
    public Bitmap createBitmap(IAttachment attachment, int width, int height);

    /**
     * 释放Bitmap
     * @param bitmap
     */
    public void destroyBitmap(Bitmap bitmap);
}
