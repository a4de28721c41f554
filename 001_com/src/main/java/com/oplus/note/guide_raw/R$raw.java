/*
 * Holds integer ids for raw guide resources, several of them paired with a _realme variant. The
 * two ids assigned inline are compile-time constants copied into callers when they compile, while
 * the static-block ids are read at run time.
 */
package com.oplus.note.guide_raw;

public final class R$raw {
    public static final int ai_summary;
    public static final int block;
    public static final int block_realme;
    public static final int hands_different = 2131886100;
    public static final int mark_point;
    public static final int mark_point_realme;
    public static final int quick_extraction = 2131886113;
    public static final int slash_command;
    public static final int slash_command_realme;

    static {
        ai_summary = 2131886081;
        block = 2131886083;
        block_realme = 2131886084;
        mark_point = 2131886103;
        mark_point_realme = 2131886104;
        slash_command = 2131886114;
        slash_command_realme = 2131886115;
    }

    private R$raw() {
    }
}
