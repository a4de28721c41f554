// Stand-in for the OS wrapper com.oplus.wrapper.os.UserHandle: hands on to the framework's UserHandle.
package com.oplus.wrapper.os;

public final class UserHandle {
    private UserHandle() {
    }

    public static int getUserId(int uid) {
        return android.os.UserHandle.getUserId(uid);
    }

    public static int myUserId() {
        return android.os.UserHandle.myUserId();
    }
}
