/*
 * Maps numeric transaction codes to names for one interface class. Its TRANSACTION_ constant
 * fields are read by reflection once, at construction, so each later lookup only reads the map.
 */
package com.oplus.shield.servicemaps;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class TransactionCodeMap implements TransactionNameResolver {
    public final HashMap<Integer, String> codeToName = new HashMap<>();
    public final String descriptor;

    public TransactionCodeMap(String descriptor) {
        this.descriptor = descriptor;
        try {
            // descriptor must be a loadable class name. If loading or reading a field fails, the
            // trace is printed and the map stays empty or partial, so the missing codes resolve to
            // null.
            Class<?> cls = Class.forName(descriptor + "");
            for (Field field : cls.getDeclaredFields()) {
                if (field.getName().startsWith("TRANSACTION_")) {
                    field.setAccessible(true);
                    int i = field.getInt(cls);
                    String name = field.getName();
                    // Example: a field TRANSACTION_start holding 1 becomes the entry 1 -> start.
                    this.codeToName.put(Integer.valueOf(i), name.replaceFirst("TRANSACTION_", ""));
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getDescriptor() {
        return this.descriptor;
    }

    @Override
    public final String getTransactionName(int i) {
        // Codes with no matching field return null.
        if (this.codeToName.containsKey(Integer.valueOf(i))) {
            return this.codeToName.get(Integer.valueOf(i));
        }
        return null;
    }
}
