/*
 * Integer IDs for six style resources. AppNoteSelectTheme and AppNoteSelectThemeTranslucent are
 * separate IDs with adjacent values, so choosing between them picks a different theme resource.
 */
package com.oplus.note.card.note;

/**
 * Style resource IDs
 */
public final class R$style {

    private R$style() {}

    public static final int AppNoteSelectTheme = 2132017213;
    public static final int AppNoteSelectThemeTranslucent = 2132017214;
    public static final int AppNoteTheme = 2132017215;
    public static final int Note_Actionbar_NoteSelect_TitleTextStyle = 2132017933;
    public static final int Note_Widget_COUI_AppCompatSupport_NoteSelect_SearchView = 2132017935;
    public static final int Note_Widget_OPLUS_ActionBar = 2132017937;
}
