package com.oplus.compat.os;

import android.os.Build;
import android.os.UserHandle;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.CompatUtils;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;
import com.oplus.utils.reflect.RefObject;

/**
 * 为 {@link android.os.UserHandle} 提供兼容内容
 */
public final class UserHandleCompat {

    static {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // Reads the reflected static fields once at class load; the results are not kept.
        UserHandle system = (UserHandle) UserHandleReflect.getSystem().get(null);
        UserHandle owner = (UserHandle) UserHandleReflect.getOwner().get(null);
        UserHandle current = UserHandle.CURRENT;
    }

    /**
     * Returns the user id for a given uid.
     *
     * @param uid A uid for an application running in a particular user.
     * @return The user id for that uid.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static int getUserId(int uid) {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // Calls UserHandle.getUserId directly, with no reflection.
        return UserHandle.getUserId(uid);
    }

    /**
     * Returns the user id of the calling process.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int getCurrentUserId() {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // Unboxing throws if the reflective call returns null.
        return (Integer) UserHandleReflect.getMyUserIdMethod().call(null);
    }

    /**
     * RefClass.load fills the static fields below from UserHandle by matching names.
     */
    public static final class UserHandleReflect {
        /**
         * Field names must match the UserHandle members to be resolved.
         */
        private static RefObject<UserHandle> OWNER;
        private static RefObject<UserHandle> SYSTEM;
        private static RefMethod<Integer> getIdentifier;
        private static RefMethod<Integer> myUserId;

        static {
            RefClass.load(UserHandleReflect.class, UserHandle.class);
        }

        public static RefObject getOwner() {
            return OWNER;
        }

        public static RefObject getSystem() {
            return SYSTEM;
        }

        public static RefMethod getMyUserIdMethod() {
            return myUserId;
        }
    }
}
