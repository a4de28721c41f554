// Stand-in for the CloudKit SDK's random-access reader of an upload source (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.file;

import java.io.Closeable;
import java.io.IOException;

public interface IReadFileSlice extends Closeable {
    /** Fills buffer with the bytes that start at offset. */
    void readFileSlice(long offset, byte[] buffer) throws IOException;
}
