// Stand-in for the class BlendParams of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.data;

import java.io.Serializable;

/**
 * Blend settings of a brush, read by the native engine.
 */
public class BlendParams implements Serializable {
}
