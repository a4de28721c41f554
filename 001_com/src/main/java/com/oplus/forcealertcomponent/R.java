package com.oplus.forcealertcomponent;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int alarm_time = 2131361946;
        public static final int animation_view = 2131361983;
        public static final int bt_lock_screen_alert_later = 2131362047;
        public static final int bt_top_window_alert_later = 2131362049;
        public static final int bt_top_window_alert_stop = 2131362050;
        public static final int date_week_text = 2131362339;
        public static final int iv_app_icon = 2131362751;
        public static final int iv_stop_image = 2131362804;
        public static final int layout_lock_screen_alert_later = 2131362853;
        public static final int ll_force_alert_lock_screen = 2131362898;
        public static final int ll_lock_screen_content = 2131362908;
        public static final int ll_top_window_content = 2131362921;
        public static final int ll_top_window_float_view = 2131362922;
        public static final int notification_cancel_remind = 2131363218;
        public static final int notification_content = 2131363219;
        public static final int notification_delay_remind = 2131363220;
        public static final int notification_event_title = 2131363221;
        public static final int time_view = 2131363760;
        public static final int tv_app_name = 2131363877;
        public static final int tv_lock_screen_app_name = 2131363928;
        public static final int tv_lock_screen_slide_stop = 2131363929;
        public static final int tv_lock_screen_title = 2131363930;
        public static final int tv_screen_top_window_content_text = 2131363967;
        public static final int tv_screen_top_window_content_title = 2131363968;

        private id() {
        }
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int dp_force_alert_divider = 2131167402;
        public static final int dp_force_alert_24 = 2131167341;
        public static final int dp_force_alert_30_32 = 2131167354;
        public static final int sp_force_alert_11 = 2131168696;
        public static final int dp_force_alert_4 = 2131167368;
        public static final int dp_force_alert_32_34 = 2131167360;
        public static final int dp_force_alert_14 = 2131167318;
        public static final int sp_force_alert_12 = 2131168697;
        public static final int dp_force_alert_35_32 = 2131167366;
        public static final int dp_force_alert_18 = 2131167327;
        public static final int dp_top_window_stroke = 2131167405;
        public static final int dp_force_alert_2 = 2131167332;
        public static final int dp_force_alert_207 = 2131167334;
        public static final int sp_force_alert_18 = 2131168703;
        public static final int dp_force_alert_20 = 2131167333;
        public static final int sp_force_alert_14 = 2131168699;
        public static final int time_size_mini = 2131168884;
        public static final int dp_force_alert_33_11 = 2131167362;
        public static final int button_margin_bottom_mini = 2131165348;
        public static final int button_margin_mini = 2131165349;
        public static final int dp_force_alert_10 = 2131167299;
        public static final int dp_force_alert_100 = 2131167300;
        public static final int dp_force_alert_104 = 2131167301;
        public static final int dp_force_alert_106 = 2131167302;
        public static final int dp_force_alert_107 = 2131167303;
        public static final int dp_force_alert_108 = 2131167304;
        public static final int dp_force_alert_109 = 2131167305;
        public static final int dp_force_alert_10_5 = 2131167306;
        public static final int dp_force_alert_11 = 2131167307;
        public static final int dp_force_alert_110 = 2131167308;
        public static final int dp_force_alert_12 = 2131167309;
        public static final int dp_force_alert_120 = 2131167310;
        public static final int dp_force_alert_123 = 2131167311;
        public static final int dp_force_alert_126 = 2131167312;
        public static final int dp_force_alert_127 = 2131167313;
        public static final int dp_force_alert_128 = 2131167314;
        public static final int dp_force_alert_129 = 2131167315;
        public static final int dp_force_alert_138 = 2131167316;
        public static final int dp_force_alert_139 = 2131167317;
        public static final int dp_force_alert_140 = 2131167319;
        public static final int dp_force_alert_141 = 2131167320;
        public static final int dp_force_alert_15 = 2131167321;
        public static final int dp_force_alert_152 = 2131167322;
        public static final int dp_force_alert_16 = 2131167323;
        public static final int dp_force_alert_16_33 = 2131167324;
        public static final int dp_force_alert_17 = 2131167325;
        public static final int dp_force_alert_171 = 2131167326;
        public static final int dp_force_alert_186 = 2131167328;
        public static final int dp_force_alert_19 = 2131167329;
        public static final int dp_force_alert_19_37 = 2131167330;
        public static final int dp_force_alert_19_99 = 2131167331;
        public static final int dp_force_alert_22 = 2131167335;
        public static final int dp_force_alert_220 = 2131167336;
        public static final int dp_force_alert_221 = 2131167337;
        public static final int dp_force_alert_22_77 = 2131167338;
        public static final int dp_force_alert_236 = 2131167339;
        public static final int dp_force_alert_23_19 = 2131167340;
        public static final int dp_force_alert_24_29 = 2131167342;
        public static final int dp_force_alert_250 = 2131167343;
        public static final int dp_force_alert_26 = 2131167344;
        public static final int dp_force_alert_260 = 2131167345;
        public static final int dp_force_alert_267 = 2131167346;
        public static final int dp_force_alert_27 = 2131167347;
        public static final int dp_force_alert_28 = 2131167348;
        public static final int dp_force_alert_289 = 2131167349;
        public static final int dp_force_alert_2_67 = 2131167350;
        public static final int dp_force_alert_3 = 2131167351;
        public static final int dp_force_alert_30 = 2131167352;
        public static final int dp_force_alert_302 = 2131167353;
        public static final int dp_force_alert_31 = 2131167355;
        public static final int dp_force_alert_312 = 2131167356;
        public static final int dp_force_alert_32 = 2131167357;
        public static final int dp_force_alert_320 = 2131167358;
        public static final int dp_force_alert_325 = 2131167359;
        public static final int dp_force_alert_330 = 2131167361;
        public static final int dp_force_alert_34 = 2131167363;
        public static final int dp_force_alert_344 = 2131167364;
        public static final int dp_force_alert_346 = 2131167365;
        public static final int dp_force_alert_36 = 2131167367;
        public static final int dp_force_alert_40 = 2131167369;
        public static final int dp_force_alert_42 = 2131167370;
        public static final int dp_force_alert_44 = 2131167371;
        public static final int dp_force_alert_46 = 2131167372;
        public static final int dp_force_alert_462 = 2131167373;
        public static final int dp_force_alert_47 = 2131167374;
        public static final int dp_force_alert_48 = 2131167375;
        public static final int dp_force_alert_4_4 = 2131167376;
        public static final int dp_force_alert_5 = 2131167377;
        public static final int dp_force_alert_50 = 2131167378;
        public static final int dp_force_alert_52 = 2131167379;
        public static final int dp_force_alert_53 = 2131167380;
        public static final int dp_force_alert_542 = 2131167381;
        public static final int dp_force_alert_55 = 2131167382;
        public static final int dp_force_alert_56 = 2131167383;
        public static final int dp_force_alert_58 = 2131167384;
        public static final int dp_force_alert_6 = 2131167385;
        public static final int dp_force_alert_60 = 2131167386;
        public static final int dp_force_alert_633 = 2131167387;
        public static final int dp_force_alert_7 = 2131167388;
        public static final int dp_force_alert_70 = 2131167389;
        public static final int dp_force_alert_72 = 2131167390;
        public static final int dp_force_alert_74 = 2131167391;
        public static final int dp_force_alert_74_09 = 2131167392;
        public static final int dp_force_alert_78 = 2131167393;
        public static final int dp_force_alert_8 = 2131167394;
        public static final int dp_force_alert_80 = 2131167395;
        public static final int dp_force_alert_84 = 2131167396;
        public static final int dp_force_alert_8_19 = 2131167397;
        public static final int dp_force_alert_8_33 = 2131167398;
        public static final int dp_force_alert_9 = 2131167399;
        public static final int dp_force_alert_94 = 2131167400;
        public static final int dp_force_alert_9_33 = 2131167401;
        public static final int dp_force_alert_negative_2 = 2131167403;
        public static final int dp_min_margin = 2131167404;
        public static final int side_margin_mini = 2131168662;
        public static final int sp_force_alert_13 = 2131168698;
        public static final int sp_force_alert_15 = 2131168700;
        public static final int sp_force_alert_16 = 2131168701;
        public static final int sp_force_alert_17 = 2131168702;
        public static final int sp_force_alert_20 = 2131168704;
        public static final int sp_force_alert_21_67 = 2131168705;
        public static final int sp_force_alert_24 = 2131168706;
        public static final int sp_force_alert_48 = 2131168707;
        public static final int top_margin_mini = 2131169038;
        public static final int top_window_app_icon_size = 2131169050;
        public static final int top_window_height = 2131169051;
        public static final int top_window_margin_left_right = 2131169052;
        public static final int top_window_margin_top = 2131169053;
        public static final int top_window_title_height = 2131169054;
        public static final int top_window_title_margin_top = 2131169055;
    }

    public static final class color {
        private color() {
        }

        public static final int black_8 = 2131099856;
        public static final int black_10 = 2131099848;
        public static final int black_30 = 2131099852;
        public static final int white_8 = 2131103357;
        public static final int white_10 = 2131103350;
        public static final int white = 2131103349;
        public static final int bg_night_top_window = 2131099840;
        public static final int animation_white = 2131099823;
        public static final int animation_white_dark = 2131099824;
        public static final int app_name_text_color = 2131099825;
        public static final int app_name_text_color_new = 2131099826;
        public static final int bg_content_window_color = 2131099835;
        public static final int bg_content_window_color_new = 2131099836;
        public static final int black = 2131099847;
        public static final int black_2 = 2131099849;
        public static final int black_20 = 2131099850;
        public static final int black_3 = 2131099851;
        public static final int black_4 = 2131099853;
        public static final int black_5 = 2131099854;
        public static final int black_55 = 2131099855;
        public static final int black_85 = 2131099857;
        public static final int colorAccent = 2131099939;
        public static final int colorPrimary = 2131099940;
        public static final int colorPrimaryDark = 2131099941;
        public static final int color_force_alert_button = 2131099966;
        public static final int color_force_alert_close_bg = 2131099967;
        public static final int color_force_alert_close_color = 2131099968;
        public static final int color_force_alert_close_color_mini = 2131099969;
        public static final int color_force_alert_content_color = 2131099970;
        public static final int color_force_alert_main_text_color = 2131099971;
        public static final int color_force_alert_screen_top_color = 2131099972;
        public static final int date_week_color = 2131102149;
        public static final int force_alert_content_color = 2131102259;
        public static final int force_alert_label_color = 2131102260;
        public static final int force_alert_text_color = 2131102261;
        public static final int selector_color_notification_delay_remind_text = 2131103182;
        public static final int time_text_color = 2131103262;
        public static final int transparent = 2131103319;
        public static final int water_later_remind = 2131103337;
        public static final int water_mark_light_color = 2131103338;
        public static final int white_2 = 2131103351;
        public static final int white_3 = 2131103352;
        public static final int white_30 = 2131103353;
        public static final int white_40 = 2131103354;
        public static final int white_5 = 2131103355;
        public static final int white_55 = 2131103356;
        public static final int yellow = 2131103374;
    }

    public static final class string {
        private string() {
        }

        public static final int force_alert_cancel = 2131952478;
        public static final int force_alert_delay_to = 2131952479;
        public static final int force_alert_later = 2131952480;
        public static final int todo_app_name = 2131953870;
        public static final int close_sorce_alert = 2131951962;
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_notification_force_remind = 2131558859;
        public static final int activity_alert_lock_mini_screen = 2131558428;
        public static final int activity_alert_lock_screen_new = 2131558429;
        public static final int activity_alert_lock_screen_water_mini_app = 2131558430;
        public static final int activity_alert_lock_screen_water_new = 2131558431;
        public static final int alarm_time_floating_view = 2131558474;
        public static final int view_screen_top_window = 2131559101;
        public static final int view_screen_top_window_full = 2131559102;
    }

    public static final class raw {
        private raw() {
        }

        public static final int ic_alarm = 2131886101;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_content_window = 2131231539;
        public static final int bg_content_window_new = 2131231540;
        public static final int bg_lock_screen_alter_close_button = 2131231557;
        public static final int bg_lock_screen_alter_close_button_new = 2131231558;
        public static final int bg_lock_screen_alter_close_mini = 2131231559;
        public static final int bg_lock_screen_alter_later_button = 2131231560;
        public static final int bg_lock_screen_alter_later_button_mini = 2131231561;
        public static final int bg_lock_screen_alter_later_button_new = 2131231562;
        public static final int bg_screen_top_window = 2131231575;
        public static final int bg_screentop_window_alter_button = 2131231576;
        public static final int clock_animation = 2131231612;
        public static final int image_slide_stop = 2131232853;
        public static final int agenda_location = 2131231464;
        public static final int agenda_time = 2131231465;
        public static final int lock_screen_background = 2131232942;
        public static final int note_app_icon = 2131233032;
        public static final int top_window_alpha_text_bg = 2131233617;
    }

    public static final class style {
        private style() {
        }

        public static final int notificationButtonStyle = 2132019168;
        public static final int ForceAlertTheme = 2132017902;
        public static final int viewScreenTopWindowStyle = 2132019201;
        public static final int LockAlarmNameTextStyle = 2132017909;
    }
}
