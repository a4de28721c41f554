// Stand-in for the class ShapeParam of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.data;

import java.io.Serializable;

/**
 * Tip shape settings of a brush, read by the native engine.
 */
public class ShapeParam implements Serializable {
}
