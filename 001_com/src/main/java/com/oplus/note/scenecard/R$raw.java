/*
 * Ids of raw resources, opened as byte streams through Resources.openRawResource.
 */
package com.oplus.note.scenecard;

public final class R$raw {
    public static final int mic = 2131886105;

    public static final int mic_white = 2131886106;

    public static final int no_permission_dark = 2131886108;

    public static final int wave_new = 2131886120;

    private R$raw() {
    }

    /**
     * These four follow the constructor; alldone, at 2131886082, is the lowest raw id here.
     */
    public static final int alldone = 2131886082;

    public static final int complete_todo_animation = 2131886091;

    public static final int milestone = 2131886107;

    public static final int weeksurprise = 2131886121;
}
