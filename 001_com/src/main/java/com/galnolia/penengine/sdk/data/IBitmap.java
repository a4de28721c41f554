/*
 * An image item that adds a file path and a byte tag to the shared data properties.
 */
package com.galnolia.penengine.sdk.data;

public interface IBitmap extends IData{
    String getPath();
    byte[] getTag();
}
