// Stand-in for the class HWRSimpleResult of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.bean;

/**
 * The result of a simple recognition, read from the engine's JSON content.
 */
public class HWRSimpleResult {
}
