/*
 * A data item that also gives its content as a raw byte array.
 */
package com.galnolia.penengine.sdk.data;

public interface IAttachment extends IData{
    byte[] getElement();

}
