// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.aisearch.chunk.OnlyGetterChunkConverter: chunk getters that have no setter.
package com.oplus.dmp.sdk.aisearch.chunk;

public enum OnlyGetterChunkConverter implements IChunkGetter {
    META_INFO("MetaInfoConverter");

    private final String name;

    OnlyGetterChunkConverter(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The getter of the given name, or null. */
    public static OnlyGetterChunkConverter fromValue(String name) {
        for (OnlyGetterChunkConverter item : values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }
}
