// Stand-in for the pay SDK's request signing content (outside SDK, not in the tree): the request's
// fields as key=value pairs, sorted by key and joined with '&'.
package com.oplus.pay.opensdk.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

public final class RequestParams {
    private RequestParams() {
    }

    public static String toSignContent(Object request) {
        TreeMap<String, Object> values = new TreeMap<>();
        for (Field field : request.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("sign")) {
                continue;
            }
            try {
                Object value = field.get(request);
                if (value != null) {
                    values.put(field.getName(), value);
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        StringBuilder builder = new StringBuilder();
        for (java.util.Map.Entry<String, Object> entry : values.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
