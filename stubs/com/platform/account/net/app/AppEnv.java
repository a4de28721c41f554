// Stand-in for the account network SDK's server environment (outside SDK, not in the tree).
package com.platform.account.net.app;

public enum AppEnv {
    RELEASE
}
