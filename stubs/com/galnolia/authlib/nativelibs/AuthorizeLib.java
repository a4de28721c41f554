// Stand-in for the JNI bridge AuthorizeLib of the licence library (com.galnolia.authlib): its native library is
// not here, so an authorization ends at the missing native method and never passes.
package com.galnolia.authlib.nativelibs;

import com.galnolia.authlib.bean.VerifyData;

public class AuthorizeLib {
    public static native int Authorize(VerifyData verifyData, int deviceIdType, int requestCode);
}
