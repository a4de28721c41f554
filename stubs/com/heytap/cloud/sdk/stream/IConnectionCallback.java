// Stand-in for the cloud service SDK's connection callback of the stream sync service (outside SDK, not in the tree).
package com.heytap.cloud.sdk.stream;

import android.content.ComponentName;
import android.os.IBinder;

public interface IConnectionCallback {
    void onServiceConnected(ComponentName componentName, IBinder binder);

    void onServiceDisconnected(ComponentName componentName);
}
