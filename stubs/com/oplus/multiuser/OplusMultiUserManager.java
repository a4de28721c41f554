// Stand-in for com.oplus.multiuser.OplusMultiUserManager: a device without vendor multi-user has no multi-system user.
package com.oplus.multiuser;

public final class OplusMultiUserManager {
    private static final OplusMultiUserManager INSTANCE = new OplusMultiUserManager();

    private OplusMultiUserManager() {
    }

    public static OplusMultiUserManager getInstance() {
        return INSTANCE;
    }

    public boolean isMultiSystemUserId(int userId) {
        return false;
    }
}
