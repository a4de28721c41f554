package com.ixlalor.note.overlay;

public final class R {
    public static final class attr {
    }

    public static final class bool {
        public static final int non_main_activity_windowistranslucent = 2130837504;
        public static final int statusbar_black_conent = 2130837505;
    }

    public static final class color {
        public static final int actionBarSearchViewIconNormal = 2130903040;
        public static final int actionbar_color = 2130903041;
        public static final int actionbar_icon_color = 2130903042;
        public static final int batch_icon_color = 2130903043;
        public static final int batch_text_color = 2130903044;
        public static final int onePlusAccentColor_device_default_dark = 2130903045;
        public static final int onePlusAccentColor_device_default_light = 2130903046;
        public static final int onePlusPrimaryColor_device_default_dark = 2130903047;
        public static final int onePlusPrimaryColor_device_default_light = 2130903048;
        public static final int search_edit_text_cursor_color = 2130903049;
        public static final int search_edit_text_normal_color = 2130903050;
        public static final int search_hint_color = 2130903051;
        public static final int share_actionbar_color = 2130903052;
        public static final int share_actionbar_title_color = 2130903053;
    }

    public static final class dimen {
        public static final int btn_highlight_alpha_material = 2130968576;
    }

    public static final class style {
        public static final int Oneplus_DeviceDefault_Widget_Material_ActionBar_Solid = 2131034112;
        public static final int Oneplus_Theme_DeviceDefault = 2131034113;
    }
}
