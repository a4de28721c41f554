// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.index.config.DataType: the value types of an index field, by name.
package com.oplus.dmp.sdk.index.config;

public enum DataType {
    DATA_TYPE_STRING("string"),
    DATA_TYPE_ENUM_STRING("enum_string"),
    DATA_TYPE_INT("int"),
    DATA_TYPE_LONG("long"),
    DATA_TYPE_BYTES("bytes"),
    DATA_TYPE_BOOL("bool"),
    DATA_TYPE_BYTE("byte"),
    DATA_TYPE_SHORT("short"),
    DATA_TYPE_FLOAT("float"),
    DATA_TYPE_DOUBLE("double");

    private final String name;

    DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The type of the given name, or null for an unknown name. */
    public static DataType fromValue(String name) {
        for (DataType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
