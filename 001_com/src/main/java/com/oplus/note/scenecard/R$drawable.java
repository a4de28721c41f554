/*
 * Maps drawable names to integer resource ids. The drawable itself is loaded from the resource
 * table when an id is passed to a call such as Resources.getDrawable or
 * ImageView.setImageResource, which resolve it for the current configuration.
 */
package com.oplus.note.scenecard;

public final class R$drawable {
    public static final int alarm_view_bg = 2131231527;

    public static final int bg_open_permission = 2131231568;

    /**
     * cancel_create, cancel_create_bg, cancel_create_bg_pressed and cancel_create_pressed are four
     * distinct ids, 2131231599 to 2131231602, each loaded on its own.
     */
    public static final int cancel_create = 2131231599;

    public static final int cancel_create_bg = 2131231600;

    public static final int cancel_create_bg_pressed = 2131231601;

    public static final int cancel_create_pressed = 2131231602;

    public static final int card_widget_icon = 2131231606;

    public static final int create_pannel_bg = 2131232067;

    public static final int done_item_checked = 2131232469;

    public static final int ic_alarm = 2131232620;

    public static final int ic_alarm_red = 2131232621;

    public static final int ic_back_black = 2131232633;

    public static final int ic_no_permission = 2131232733;

    public static final int icon_alert_time = 2131232815;

    public static final int icon_create_shadow = 2131232818;

    /**
     * icon_todo_create_confirm (2131232843) and icon_todo_create_confirm_enable (2131232845)
     * bracket icon_todo_create_confirm_disable, which is declared further down at 2131232844.
     */
    public static final int icon_todo_create_confirm = 2131232843;

    public static final int icon_todo_create_confirm_enable = 2131232845;

    public static final int icon_todo_done = 2131232846;

    public static final int icon_todo_small = 2131232852;

    public static final int item_bg = 2131232918;

    public static final int item_delete_bg = 2131232919;

    public static final int item_done = 2131232920;

    public static final int iv_wave_default = 2131232921;

    public static final int mini_launcher = 2131232987;

    public static final int revert = 2131233333;

    public static final int shape_circle_black = 2131233384;

    public static final int shape_circle_white = 2131233385;

    public static final int surprise_all_done = 2131233423;

    public static final int todo_card_delete_alarm = 2131233486;

    public static final int todo_done_unckecked = 2131233500;

    public static final int top_header_bar = 2131233616;

    private R$drawable() {
    }

    /**
     * alarm_icon_1 to alarm_icon_4 hold consecutive ids, 2131231522 to 2131231525. They follow the
     * constructor yet sort below every id in the first run, whose lowest is alarm_view_bg at
     * 2131231527.
     */
    public static final int alarm_icon_1 = 2131231522;

    public static final int alarm_icon_2 = 2131231523;

    public static final int alarm_icon_3 = 2131231524;

    public static final int alarm_icon_4 = 2131231525;

    public static final int all_done = 2131231528;

    public static final int cancel = 2131231598;

    public static final int confirm = 2131231741;

    public static final int icon_todo_create_cancel = 2131232842;

    public static final int icon_todo_create_confirm_disable = 2131232844;

    public static final int todo_delete = 2131233497;

    public static final int voice = 2131233622;
}
