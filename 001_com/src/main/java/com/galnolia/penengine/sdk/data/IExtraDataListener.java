/*
 * Receives extra data on save and on load as a type array and a list of byte arrays; load also
 * passes a state.
 */
package com.galnolia.penengine.sdk.data;

import java.util.List;

public interface IExtraDataListener {
    void onSaveListener(int[] dataType , List<byte[]> pos);
    void onLoadListener(int state , int[] dataType, List<byte[]> pos);
}
