/*
 * A selection holding a bitmap, whose raw byte tag can be replaced.
 */
package com.galnolia.penengine.sdk.operate.edit;

import com.galnolia.penengine.sdk.data.IBitmap;

public interface ISelectBitmapObject extends ISelectObject{
    public void modifyTag(byte[] tag);
    public IBitmap getBitmap();
}
