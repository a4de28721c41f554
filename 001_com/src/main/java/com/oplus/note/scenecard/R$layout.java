/*
 * Maps layout names to integer ids of layout resources, which LayoutInflater.inflate or
 * setContentView turn into view trees at run time.
 */
package com.oplus.note.scenecard;

public final class R$layout {
    /**
     * item_listview_delete_group (2131558815) and item_recycler_delete_group (2131558828) are
     * separate layouts, so inflating one never yields the other.
     */
    public static final int item_listview_delete_group = 2131558815;

    public static final int todo_card_create_input_layout = 2131559074;

    public static final int todo_card_titlebar_layout = 2131559077;

    public static final int activity_todo_detail = 2131558451;

    public static final int activity_todo_list = 2131558452;

    public static final int fragment_no_permission = 2131558768;

    public static final int fragment_surprise = 2131558780;

    public static final int item_footer = 2131558808;

    public static final int item_recycler_delete_group = 2131558828;

    public static final int item_todo_layout = 2131558837;

    public static final int layout_create_botton_pannel = 2131558848;

    public static final int layout_surprise = 2131558879;

    public static final int todo_card_create_alarm_layout = 2131559072;

    public static final int todo_card_create_fragment = 2131559073;

    public static final int todo_card_detail_fragment = 2131559075;

    public static final int todo_card_main_fragment = 2131559076;

    private R$layout() {
    }
}
