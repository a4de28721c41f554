/*
 * Holds one stroke as three float arrays, x, y and w, tagged by recoId.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class RecoStrokeDatas {
    public int recoId;
    public float []xArr;
    public float []yArr;
    public float []wArr;
}
