// Stand-in for the vendor log SDK's hook that sends its HTTP requests (outside SDK, not in the tree).
package com.oplus.log.uploader;

public interface IHttpDelegate {
}
