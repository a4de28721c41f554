/*
 * Gives access to window-manager internals. The density read goes through the IWindowManager
 * binder taken from ServiceManager, calling a reflected method held by WindowManagerReflect.
 * IgnoreHomeKeyHelper writes the ignoreHomeMenuKey field of layout params viewed as
 * OplusBaseLayoutParams, and it exposes a flag constant that is set once in its static block.
 */
package com.oplus.compat.view;

import android.os.Build;
import android.os.ServiceManager;
import android.util.Log;
import android.view.Display;
import android.view.IWindowManager;
import android.view.OplusBaseLayoutParams;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.request.target.InstanceCast;
import com.oplus.compat.utils.util.CompatUtils;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

/**
 * 提供访问 {@link IWindowManager} 及 {@link WindowManager.LayoutParams} 的兼容内容
 */
public final class WindowManagerCompat {
    /**
     * Returns the initial display density of the default display.
     *
     * @return the initial display density
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int getDisplayDensity() {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // The window service binder is looked up on every call; nothing is cached here.
        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        // The reflected method is called on that interface with Display.DEFAULT_DISPLAY, so only
        // the default display's initial density is returned; unboxing the Integer means a null
        // result throws NullPointerException.
        return (Integer) WindowManagerReflect.getInitialDisplayDensityMethod().call(windowManager, Display.DEFAULT_DISPLAY);
    }

    /**
     * These static fields have no initializers here; the static block passes this class and
     * IWindowManager to RefClass.load before any getter can be reached.
     */
    public static final class WindowManagerReflect {
        private static RefMethod<Integer> getInitialDisplayDensity;
        private static RefMethod<Void> watchRotation;

        static {
            RefClass.load(WindowManagerReflect.class, IWindowManager.class);
        }

        /**
         * Returns the raw RefMethod, so callers must cast the result of call themselves, as
         * getDisplayDensity does.
         */
        public static RefMethod getInitialDisplayDensityMethod() {
            return getInitialDisplayDensity;
        }
    }

    /**
     * Groups the ignoreHomeMenuKey setter with the flag constant; both touch CompatUtils before
     * doing their work.
     */
    public static final class IgnoreHomeKeyHelper {
        /**
         * 设置 ignoreHomeMenuKey 字段
         * @see android.view.WindowManager.LayoutParams
         */
        @RequiresApi(api = Build.VERSION_CODES.N)
        public static void setIgnoreHomeMenuKey(WindowManager.LayoutParams params, int value) throws UnSupportedApiVersionException {
            // initializes CompatUtils
            String authority = CompatUtils.AUTHORITY;
            try {
                // When the cast yields null, the value is dropped without error and the method
                // simply returns.
                OplusBaseLayoutParams layoutParams = (OplusBaseLayoutParams) InstanceCast.orNull(OplusBaseLayoutParams.class, params);
                if (layoutParams != null) {
                    layoutParams.ignoreHomeMenuKey = value;
                }
                return;
            } catch (NoSuchFieldError e) {
                // A NoSuchFieldError, raised when the field is absent at run time, is logged and
                // rethrown as the UnSupportedApiVersionException that the method declares.
                Log.e("WindowManagerNative", e.toString());
                throw new UnSupportedApiVersionException("no permission to access the blocked field:" + e.toString());
            }
        }

        /**
         * flag is assigned only once, in the static block below; it is 1 unless reading
         * CompatUtils throws, in which case it stays 0.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        public static final int flag;

        static {
            int value = 0;
            try {
                // initializes CompatUtils
                String authority = CompatUtils.AUTHORITY;
                // These boxed values are created and then discarded; only the Integer.valueOf(1)
                // on the assignment line affects flag.
                Integer.valueOf(0).intValue();
                Integer.valueOf(1).intValue();
                Integer.valueOf(2).intValue();
                Integer.valueOf(3).intValue();
                Integer.valueOf(0).intValue();
                value = Integer.valueOf(1);
                Integer.valueOf(2).intValue();
            } catch (Throwable e) {
                Log.e("WindowManagerNative", e.toString());
            }
            flag = value;
        }
    }
}
