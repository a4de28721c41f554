/*
 * Four data-less command constants. getEntries returns them in declaration order as a Kotlin
 * EnumEntries list built once from values().
 */
package com.oplus.rensalia.download.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Command {
    DOWNLOAD,
    UPDATE,
    QUERY,
    CANCEL;
    
    private static final EnumEntries<Command> $ENTRIES = EnumEntriesKt.enumEntries(values());

    Command() {
    }

    public static EnumEntries<Command> getEntries() {
        return $ENTRIES;
    }
}
