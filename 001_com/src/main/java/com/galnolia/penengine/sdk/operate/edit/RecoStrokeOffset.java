/*
 * Pairs an integer id with an x and a y float offset.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class RecoStrokeOffset {
    public int id;
    public float offsetX;
    public float offsetY;
}
