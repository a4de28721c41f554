/*
 * Holds one auth-code type's permission values, filled by Shield.verifyCaller.
 */
package com.oplus.shield.authcode;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PermissionList {
    public CopyOnWriteArrayList permissions;
}
