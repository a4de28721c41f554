// Stand-in for the CloudKit SDK's marker of a failure while reading a download from the network (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.ext;

import java.io.IOException;

public class ReadNetIOException extends IOException {
    public ReadNetIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
