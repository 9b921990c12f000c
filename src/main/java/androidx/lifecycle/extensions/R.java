package androidx.lifecycle.extensions;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int fragment_fast_out_extra_slow_in = 0x7f01001c;
    }

    public static final class attr {
        private attr() {
        }

        public static int alpha = 0x7f040034;
        public static int font = 0x7f040211;
        public static int fontProviderAuthority = 0x7f040213;
        public static int fontProviderCerts = 0x7f040214;
        public static int fontProviderFetchStrategy = 0x7f040215;
        public static int fontProviderFetchTimeout = 0x7f040216;
        public static int fontProviderPackage = 0x7f040217;
        public static int fontProviderQuery = 0x7f040218;
        public static int fontStyle = 0x7f04021a;
        public static int fontVariationSettings = 0x7f04021b;
        public static int fontWeight = 0x7f04021c;
        public static int ttcIndex = 0x7f04053a;
    }

    public static final class color {
        private color() {
        }

        public static int notification_action_color_filter = 0x7f060321;
        public static int notification_icon_bg_color = 0x7f060322;
        public static int ripple_material_light = 0x7f060344;
        public static int secondary_text_default_material_light = 0x7f060346;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 0x7f0702ea;
        public static int compat_button_inset_vertical_material = 0x7f0702eb;
        public static int compat_button_padding_horizontal_material = 0x7f0702ec;
        public static int compat_button_padding_vertical_material = 0x7f0702ed;
        public static int compat_control_corner_material = 0x7f0702ee;
        public static int compat_notification_large_icon_max_height = 0x7f0702ef;
        public static int compat_notification_large_icon_max_width = 0x7f0702f0;
        public static int notification_action_icon_size = 0x7f0705a1;
        public static int notification_action_text_size = 0x7f0705a2;
        public static int notification_big_circle_margin = 0x7f0705a3;
        public static int notification_content_margin_start = 0x7f0705a4;
        public static int notification_large_icon_height = 0x7f0705a5;
        public static int notification_large_icon_width = 0x7f0705a6;
        public static int notification_main_column_padding_top = 0x7f0705a7;
        public static int notification_media_narrow_margin = 0x7f0705a8;
        public static int notification_right_icon_size = 0x7f0705a9;
        public static int notification_right_side_padding_top = 0x7f0705aa;
        public static int notification_small_icon_background_padding = 0x7f0705ab;
        public static int notification_small_icon_size_as_large = 0x7f0705ac;
        public static int notification_subtext_size = 0x7f0705ad;
        public static int notification_top_pad = 0x7f0705ae;
        public static int notification_top_pad_large_text = 0x7f0705af;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notification_action_background = 0x7f08013e;
        public static int notification_bg = 0x7f08013f;
        public static int notification_bg_low = 0x7f080140;
        public static int notification_bg_low_normal = 0x7f080141;
        public static int notification_bg_low_pressed = 0x7f080142;
        public static int notification_bg_normal = 0x7f080143;
        public static int notification_bg_normal_pressed = 0x7f080144;
        public static int notification_icon_background = 0x7f080145;
        public static int notification_template_icon_bg = 0x7f080147;
        public static int notification_template_icon_low_bg = 0x7f080148;
        public static int notification_tile_bg = 0x7f080149;
        public static int notify_panel_notification_icon_bg = 0x7f08014a;
    }

    public static final class id {
        private id() {
        }

        public static int accessibility_action_clickable_span = 0x7f0a0025;
        public static int accessibility_custom_action_0 = 0x7f0a0026;
        public static int accessibility_custom_action_1 = 0x7f0a0027;
        public static int accessibility_custom_action_10 = 0x7f0a0028;
        public static int accessibility_custom_action_11 = 0x7f0a0029;
        public static int accessibility_custom_action_12 = 0x7f0a002a;
        public static int accessibility_custom_action_13 = 0x7f0a002b;
        public static int accessibility_custom_action_14 = 0x7f0a002c;
        public static int accessibility_custom_action_15 = 0x7f0a002d;
        public static int accessibility_custom_action_16 = 0x7f0a002e;
        public static int accessibility_custom_action_17 = 0x7f0a002f;
        public static int accessibility_custom_action_18 = 0x7f0a0030;
        public static int accessibility_custom_action_19 = 0x7f0a0031;
        public static int accessibility_custom_action_2 = 0x7f0a0032;
        public static int accessibility_custom_action_20 = 0x7f0a0033;
        public static int accessibility_custom_action_21 = 0x7f0a0034;
        public static int accessibility_custom_action_22 = 0x7f0a0035;
        public static int accessibility_custom_action_23 = 0x7f0a0036;
        public static int accessibility_custom_action_24 = 0x7f0a0037;
        public static int accessibility_custom_action_25 = 0x7f0a0038;
        public static int accessibility_custom_action_26 = 0x7f0a0039;
        public static int accessibility_custom_action_27 = 0x7f0a003a;
        public static int accessibility_custom_action_28 = 0x7f0a003b;
        public static int accessibility_custom_action_29 = 0x7f0a003c;
        public static int accessibility_custom_action_3 = 0x7f0a003d;
        public static int accessibility_custom_action_30 = 0x7f0a003e;
        public static int accessibility_custom_action_31 = 0x7f0a003f;
        public static int accessibility_custom_action_4 = 0x7f0a0040;
        public static int accessibility_custom_action_5 = 0x7f0a0041;
        public static int accessibility_custom_action_6 = 0x7f0a0042;
        public static int accessibility_custom_action_7 = 0x7f0a0043;
        public static int accessibility_custom_action_8 = 0x7f0a0044;
        public static int accessibility_custom_action_9 = 0x7f0a0045;
        public static int action_container = 0x7f0a0053;
        public static int action_divider = 0x7f0a0055;
        public static int action_image = 0x7f0a0056;
        public static int action_text = 0x7f0a005c;
        public static int actions = 0x7f0a005d;
        public static int async = 0x7f0a0070;
        public static int blocking = 0x7f0a007e;
        public static int chronometer = 0x7f0a00d5;
        public static int dialog_button = 0x7f0a00fd;
        public static int forever = 0x7f0a014a;
        public static int fragment_container_view_tag = 0x7f0a014b;
        public static int icon = 0x7f0a0169;
        public static int icon_group = 0x7f0a016a;
        public static int info = 0x7f0a0179;
        public static int italic = 0x7f0a017c;
        public static int line1 = 0x7f0a018c;
        public static int line3 = 0x7f0a018d;
        public static int normal = 0x7f0a01ef;
        public static int notification_background = 0x7f0a01f1;
        public static int notification_main_column = 0x7f0a01f2;
        public static int notification_main_column_container = 0x7f0a01f3;
        public static int right_icon = 0x7f0a0237;
        public static int right_side = 0x7f0a0238;
        public static int tag_accessibility_actions = 0x7f0a028d;
        public static int tag_accessibility_clickable_spans = 0x7f0a028e;
        public static int tag_accessibility_heading = 0x7f0a028f;
        public static int tag_accessibility_pane_title = 0x7f0a0290;
        public static int tag_screen_reader_focusable = 0x7f0a0294;
        public static int tag_transition_group = 0x7f0a0298;
        public static int tag_unhandled_key_event_manager = 0x7f0a029a;
        public static int tag_unhandled_key_listeners = 0x7f0a029b;
        public static int text = 0x7f0a029e;
        public static int text2 = 0x7f0a029f;
        public static int time = 0x7f0a02b3;
        public static int title = 0x7f0a02b4;
        public static int visible_removing_fragment_view_tag = 0x7f0a034a;
    }

    public static final class integer {
        private integer() {
        }

        public static int status_bar_notification_info_maxnum = 0x7f0b0044;
    }

    public static final class layout {
        private layout() {
        }

        public static int custom_dialog = 0x7f0d0055;
        public static int notification_action = 0x7f0d00ac;
        public static int notification_action_tombstone = 0x7f0d00ad;
        public static int notification_template_custom_big = 0x7f0d00b5;
        public static int notification_template_icon_group = 0x7f0d00b6;
        public static int notification_template_part_chronometer = 0x7f0d00ba;
        public static int notification_template_part_time = 0x7f0d00bb;
    }

    public static final class string {
        private string() {
        }

        public static int status_bar_notification_info_overflow = 0x7f1200cb;
    }

    public static final class style {
        private style() {
        }

        public static int TextAppearance_Compat_Notification = 0x7f1301fe;
        public static int TextAppearance_Compat_Notification_Info = 0x7f1301ff;
        public static int TextAppearance_Compat_Notification_Line2 = 0x7f130201;
        public static int TextAppearance_Compat_Notification_Time = 0x7f130204;
        public static int TextAppearance_Compat_Notification_Title = 0x7f130206;
        public static int Widget_Compat_NotificationActionContainer = 0x7f13037a;
        public static int Widget_Compat_NotificationActionText = 0x7f13037b;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968628, 2130969216};
        public static int ColorStateListItem_alpha = 0x00000003;
        public static int ColorStateListItem_android_alpha = 0x00000001;
        public static int ColorStateListItem_android_color = 0x00000000;
        public static int ColorStateListItem_android_lStar = 0x00000002;
        public static int ColorStateListItem_lStar = 0x00000004;
        public static int[] FontFamily = {2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969105, 2130969114, 2130969115, 2130969116, 2130969914};
        public static int FontFamilyFont_android_font = 0x00000000;
        public static int FontFamilyFont_android_fontStyle = 0x00000002;
        public static int FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static int FontFamilyFont_android_fontWeight = 0x00000001;
        public static int FontFamilyFont_android_ttcIndex = 0x00000003;
        public static int FontFamilyFont_font = 0x00000005;
        public static int FontFamilyFont_fontStyle = 0x00000006;
        public static int FontFamilyFont_fontVariationSettings = 0x00000007;
        public static int FontFamilyFont_fontWeight = 0x00000008;
        public static int FontFamilyFont_ttcIndex = 0x00000009;
        public static int FontFamily_fontProviderAuthority = 0x00000000;
        public static int FontFamily_fontProviderCerts = 0x00000001;
        public static int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static int FontFamily_fontProviderPackage = 0x00000004;
        public static int FontFamily_fontProviderQuery = 0x00000005;
        public static int FontFamily_fontProviderSystemFontFamily = 0x00000006;
        public static int[] Fragment = {16842755, 16842960, 16842961};
        public static int Fragment_android_id = 0x00000001;
        public static int Fragment_android_name = 0x00000000;
        public static int Fragment_android_tag = 0x00000002;
        public static int[] FragmentContainerView = {16842755, 16842961};
        public static int FragmentContainerView_android_name = 0x00000000;
        public static int FragmentContainerView_android_tag = 0x00000001;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColorItem_android_color = 0x00000000;
        public static int GradientColorItem_android_offset = 0x00000001;
        public static int GradientColor_android_centerColor = 0x00000007;
        public static int GradientColor_android_centerX = 0x00000003;
        public static int GradientColor_android_centerY = 0x00000004;
        public static int GradientColor_android_endColor = 0x00000001;
        public static int GradientColor_android_endX = 0x0000000a;
        public static int GradientColor_android_endY = 0x0000000b;
        public static int GradientColor_android_gradientRadius = 0x00000005;
        public static int GradientColor_android_startColor = 0x00000000;
        public static int GradientColor_android_startX = 0x00000008;
        public static int GradientColor_android_startY = 0x00000009;
        public static int GradientColor_android_tileMode = 0x00000006;
        public static int GradientColor_android_type = 0x00000002;
    }
}
