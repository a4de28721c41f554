/*
 * A handle to engine data whose only operation is release.
 */
package com.galnolia.penengine.sdk.data;

public interface IEngineData {

    void release();
}
