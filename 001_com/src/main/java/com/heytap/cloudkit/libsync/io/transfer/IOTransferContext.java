/*
 * Package-private holder with a single Android Context field and an empty constructor.
 */
package com.heytap.cloudkit.libsync.io.transfer;

import android.content.Context;

/**
 * 文件传输上下文
 */
class IOTransferContext {


    private Context applicationContext;


    public IOTransferContext() {
    }
}
