/*
 * Reads extras from an Intent or Bundle so that any exception collapses to a fallback value
 * instead of reaching the caller. Calling on a null intent or bundle throws inside the try and is
 * caught the same way. The fallback depends on the type: the caller's default for primitives, null
 * for Bundle, CharSequence and Parcelable reads, an empty list for list reads, and for strings
 * either "" or the caller's default depending on the overload.
 */
package com.nearme.note.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntentParamsUtil {


    /**
     * A null intent, an intent without extras, or a failure while reading the extras all give
     * false.
     */
    public static boolean containsKey(Intent intent, String key) {
        boolean containsKey = false;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                containsKey = bundle.containsKey(key);
            }
        } catch (Exception e) {
            containsKey = false;
        }
        return containsKey;
    }


    public static boolean getBooleanBundle(Bundle bundle, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            // A missing key yields defaultValue directly from Bundle; the catch covers a null
            // bundle.
            value = bundle.getBoolean(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            value = intent.getBooleanExtra(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        Bundle bundle = null;
        try {
            // Null is returned both when the key is absent and when reading fails, so callers
            // cannot tell the two apart.
            bundle = intent.getBundleExtra(key);
        } catch (Exception e) {
            bundle = null;
        }
        return bundle;
    }

    public static CharSequence getCharSequenceExtra(Intent intent, String key) {
        CharSequence str = null;
        try {
            str = intent.getCharSequenceExtra(key);
        } catch (Exception e) {
            str = null;
        }
        return str;
    }

    public static int getIntBundle(Bundle bundle, String key, int defaultValue) {
        int value = defaultValue;
        try {
            value = bundle.getInt(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int value = defaultValue;
        try {
            value = intent.getIntExtra(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    public static List<Integer> getIntegerArrayListExtra(Intent intent, String key) {
        List<Integer> list = null;
        try {
            list = intent.getIntegerArrayListExtra(key);
            if (list == null) {
                // Collections.emptyList is immutable, so callers must copy before adding to a list
                // that came back empty.
                list = Collections.emptyList();
            }
        } catch (Exception e) {
            list = Collections.emptyList();
        }
        return list;
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        long value = defaultValue;
        try {
            value = intent.getLongExtra(key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    @Nullable
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Intent intent, String key) {
        ArrayList<T> list = null;
        try {
             // Returns null when the key is absent, unlike the String and Integer list readers,
             // which return an empty list.
             list =  intent.getParcelableArrayListExtra(key);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    @Nullable
    public static <T extends Parcelable> T getParcelableBundle(Bundle bundle, String key) {
        Parcelable parcel = null;
        try {
            parcel =  bundle.getParcelable(key);
        } catch (Exception e) {
            parcel = null;
        }
        // The cast is unchecked, so a stored Parcelable of another type surfaces as
        // ClassCastException at the caller's assignment, not inside this try.
        return (T) parcel;
    }

    @Nullable
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        Parcelable p = null;
        try {
            p = intent.getParcelableExtra(key);
        } catch (Exception e) {
            p = null;
        }
        return (T) p;
    }

    public static List<String> getStringArrayListBundle(Bundle bundle, String key) {
        List<String> list = null;
        try {
            list = bundle.getStringArrayList(key);
            if (list == null) {
                list = Collections.emptyList();
            }
        } catch (Exception e) {
            list = Collections.emptyList();
        }
        return list;
    }

    public static List<String> getStringArrayListExtra(Intent intent, String key) {
        List<String> list = null;
        try {
            list = intent.getStringArrayListExtra(key);
            if (list == null) {
                list = Collections.emptyList();
            }
        } catch (Exception e) {
            list = Collections.emptyList();
        }
        return list;
    }

    public static String getStringBundle(Bundle bundle, String key) {
        // The "" fallback applies only when an exception occurs; a missing key makes getString
        // return null, so the result can still be null.
        String str = "";
        try {
            str = bundle.getString(key);
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    public static String getStringExtra(Intent intent, String key) {
        // As with the Bundle version, an absent extra gives null here and only a thrown exception
        // gives "".
        String str = "";
        try {
            str = intent.getStringExtra(key);
        } catch (Exception e) {
            str = "";
        }
        return str;
    }

    public static String getStringBundle(Bundle bundle, String key, String defaultValue) {
        String str = defaultValue;
        try {
            str = bundle.getString(key);
            // Empty strings are also replaced: an extra of "" or no extra at all both return
            // defaultValue, while "a" is returned as is.
            if (TextUtils.isEmpty(str)) {
                str = defaultValue;
            }
        } catch (Exception e) {
            str = defaultValue;
        }
        return str;
    }

    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        String str = defaultValue;
        try {
            str = intent.getStringExtra(key);
            // An empty or missing extra falls back to defaultValue, the same as in the Bundle
            // overload above.
            if (TextUtils.isEmpty(str)) {
                str = defaultValue;
            }
        } catch (Exception e) {
            str = defaultValue;
        }
        return str;
    }
}
