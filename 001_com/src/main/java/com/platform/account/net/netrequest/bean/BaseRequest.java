/*
 * Gives every request bean a biz key, a creation timestamp and an MD5 signature. The constructor
 * sets the key and timestamp. sign then reflects over the bean's fields, including these inherited
 * ones, to build a sorted query string. Fields marked SignExclude stay out of the signature.
 */
package com.platform.account.net.netrequest.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.platform.account.net.AppContext;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.log.CloudLogger;
import com.platform.account.net.netrequest.annotation.SignExclude;
import com.platform.account.net.utils.MD5Util2;
import com.platform.account.net.utils.StringUtil2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The self-referencing type parameter lets sign take the concrete subclass.
 */
public abstract class BaseRequest<Request extends BaseRequest<Request>> {

    @SignExclude
    private static final String ADD = "&";
    /**
     * Takes part in the signature, because sign walks superclass fields too and this field has no
     * SignExclude.
     */
    private final String bizk;
    /**
     * Fixed when the bean is built, so every later sign call on the same bean uses the same value.
     */
    private final long timestamp;

    /**
     * Excluded so that the signature is never fed back into its own input.
     */
    @SignExclude
    private String sign;

    public BaseRequest() {
        AppConfig appConfig = AppContext.appConfig;
        // The configured key wins only when AppContext.appConfig exists and returns a non-empty
        // key.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.getRequestBizKey())) {
            bizk = AppContext.appConfig.getRequestBizKey();
        } else {
            // fall back to the biz key declared in the application's meta-data
            Context context = AppContext.context;
            // Name of the meta-data entry to read, produced by StringUtil2.convert.
            String metaKey = StringUtil2.convert("");
            BaseBundle metaData;
            try {
                metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                CloudLogger.logError("ApkInfoHelper", "getMetaData = " + e);
                metaData = null;
            }
            String bizKey = "";
            // A missing meta-data bundle or an empty entry is logged, and bizk falls back to the
            // empty string set above.
            if (metaData == null) {
                CloudLogger.logError("PackageSignUtil", "APP SDK could not found <meta-data>");
            } else {
                String value = metaData.getString(metaKey);
                if (TextUtils.isEmpty(value)) {
                    CloudLogger.logError("PackageSignUtil", "APP SDK found an invalid " + metaKey + ": null.");
                } else {
                    bizKey = value;
                }
            }
            bizk = bizKey;
        }
        timestamp = System.currentTimeMillis();
    }

    /**
     * Appends the key=secret pair to the query string, adding an & first only when the string is
     * non-empty and lacks a trailing one.
     */
    private String signAddKey(String queryString) {
        String addBiz = queryString;
        if (!TextUtils.isEmpty(addBiz) && !addBiz.endsWith(ADD)) {
            addBiz += ADD;
        }
        addBiz += "key=";
        addBiz += StringUtil2.convert("");
        return addBiz;
    }

    public String getBizk() {
        return bizk;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * this is common sign rule for single layer <strong>Request</strong> object
     */
    public void sign(Request request) {
        // Stays null unless at least one field yields a name=value pair.
        String queryString = null;
        if (request != null) {
            List<String> items = new ArrayList<>();
            try {
                Class cls = request.getClass();
                List<Field> fields = new ArrayList<>();
                // Collects declared fields from the runtime class up to, but not including,
                // Object, so static fields are read too.
                while (cls != Object.class) {
                    fields.addAll(Arrays.asList(cls.getDeclaredFields()));
                    cls = cls.getSuperclass();
                }
                for (Field field : fields) {
                    field.setAccessible(true);
                    // Annotated fields are skipped before their value is read.
                    if (field.getAnnotation(SignExclude.class) != null) {
                        continue;
                    }
                    Object value = field.get(request);
                    // Null values, and values whose toString is empty, add nothing to the
                    // signature.
                    if (value == null || value == "" || TextUtils.isEmpty(value.toString())) {
                        continue;
                    }
                    // String arrays are turned into their bracketed Arrays.toString form, for
                    // example [a, b].
                    if (value instanceof String[]) {
                        value = Arrays.toString((String[]) value);
                    }
                    String name = field.getName();
                    if (TextUtils.isEmpty(queryString)) {
                        // A field named $jacocoData is never signed.
                        if (!"$jacocoData".equals(name)) {
                            items.add(name + "=" + value + ADD);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // Reflection failures are logged and end the scan early, but the pairs collected
                // so far are still signed.
                CloudLogger.logError("UCSignHelper", "filterSourceList 1" + e.getMessage());
            } catch (IllegalAccessException e) {
                CloudLogger.logError("UCSignHelper", "filterSourceList 2" + e.getMessage());
            }
            if (!items.isEmpty()) {
                int size = items.size();
                String[] sortedStr = items.toArray(new String[size]);
                // Sorting is case-insensitive over whole name=value& entries. For example,
                // bizk=abc& and timestamp=123& join to bizk=abc&timestamp=123&, and the trailing &
                // means signAddKey adds no second one.
                Arrays.sort(sortedStr, String.CASE_INSENSITIVE_ORDER);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    builder.append(sortedStr[i]);
                }
                queryString = builder.toString();
            }
        }
        // The digest covers the sorted pairs followed by the key= suffix.
        sign = MD5Util2.md5(signAddKey(queryString));
    }

}
