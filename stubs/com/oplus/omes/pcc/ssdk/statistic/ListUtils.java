// Stand-in for the text recognition SDK's shared helper (outside SDK, not in the tree): collection checks, file
// copies, making a configured class, its statistics events (no statistics service is reached, so an event is
// logged and reported as not sent), the default region and business name; its constructor takes the kind of the
// value classes built on it.
package com.oplus.omes.pcc.ssdk.statistic;

import android.content.Context;
import android.util.Log;

import com.oplus.omes.pcc.ssdk.exception.DataRecognizedException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

public class ListUtils {
    private static final String DEFAULT_BIZ_NAME = "sdk_ex";

    public static Context appContext;

    public final int kind;

    public ListUtils(int kind) {
        this.kind = kind;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** Copies the file at from over the file at to; a missing source copies nothing. */
    public static void copyFile(String from, String to) {
        File source = new File(from);
        if (!source.exists()) {
            return;
        }
        try {
            Files.copy(source.toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.e("pcc-sdk", "copy " + from + " failed: " + e);
        }
    }

    /** An instance of the named class, made with its constructor that takes the argument. */
    public static Object newInstance(String className, Object argument) {
        try {
            for (Constructor<?> constructor : Class.forName(className).getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 1 && types[0].isInstance(argument)) {
                    return constructor.newInstance(argument);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DataRecognizedException(e);
        }
        throw new DataRecognizedException("no constructor of " + className + " takes " + argument);
    }

    public static boolean reportEvent(Context context, String eventId, Map<String, String> values) {
        Log.i("pcc-sdk", "event " + eventId + " " + values + " not sent: no statistics service");
        return false;
    }

    public static String getDefaultRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getDefaultBizName() {
        return DEFAULT_BIZ_NAME;
    }
}
