// Stand-in for the JNI bridge AuthenticateLib of the licence library (com.galnolia.authlib): its native library is
// not here, so an authentication ends at the missing native method and never passes.
package com.galnolia.authlib.nativelibs;

import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.IAuthenticateCallback;

public class AuthenticateLib {
    public static native int Authenticate(VerifyData verifyData, String authStr, boolean authIsString,
                                          IAuthenticateCallback callback);
}
