// Stand-in for the class SDKHelper of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.hwr;

/**
 * The test driver that runs recognitions once the licence is authorized.
 */
public class SDKHelper {
}
