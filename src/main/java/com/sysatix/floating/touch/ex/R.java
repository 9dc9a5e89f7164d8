package com.sysatix.floating.touch.ex;

public final class R {

    /** Anim resources

     */

    public static final class anim {
        /**
         * Type byte 0x04 marks anim IDs, and these eight entries use indices 0x0000 through 0x0007.
         */
        public static final int anim_dialog_enter = 0x7f040000;
        public static final int anim_dialog_exit = 0x7f040001;
        public static final int content_left2right_in = 0x7f040002;
        public static final int content_left2right_out = 0x7f040003;
        public static final int content_right2left_in = 0x7f040004;
        public static final int content_right2left_out = 0x7f040005;
        public static final int zoom_enter = 0x7f040006;
        public static final int zoom_exit = 0x7f040007;
    }

    /** Attrs

     */

    public static final class attr {
        /**
         * Attr IDs do not follow declaration order. For example, bar_thickness is 0x7f010006 and
         * bar_length is 0x7f010007, so one bar attribute ID cannot be derived from another by an
         * offset.
         */
        public static final int bar_length = 0x7f010007;
        public static final int bar_pointer_halo_radius = 0x7f010009;
        public static final int bar_pointer_radius = 0x7f010008;
        public static final int bar_thickness = 0x7f010006;
        public static final int vpiCirclePageIndicatorStyle = 0x7f01000a;
        public static final int vpiIconPageIndicatorStyle = 0x7f01000b;
        public static final int vpiLinePageIndicatorStyle = 0x7f01000c;
        public static final int vpiTabPageIndicatorStyle = 0x7f01000e;
        public static final int vpiTitlePageIndicatorStyle = 0x7f01000d;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f01000f;
        public static final int centered = 0x7f010010;
        public static final int selectedColor = 0x7f010011;
        public static final int strokeWidth = 0x7f010012;
        public static final int unselectedColor = 0x7f010013;
        public static final int fillColor = 0x7f010014;
        public static final int pageColor = 0x7f010015;
        public static final int radius = 0x7f010016;
        public static final int snap = 0x7f010017;
        public static final int strokeColor = 0x7f010018;
        public static final int lineWidth = 0x7f010019;
        public static final int gapWidth = 0x7f01001a;
        public static final int clipPadding = 0x7f01001b;
        public static final int footerColor = 0x7f01001c;
        public static final int footerLineHeight = 0x7f01001d;
        public static final int footerIndicatorStyle = 0x7f01001e;
        public static final int footerIndicatorHeight = 0x7f01001f;
        public static final int footerIndicatorUnderlinePadding = 0x7f010020;
        public static final int footerPadding = 0x7f010021;
        public static final int linePosition = 0x7f010022;
        public static final int selectedBold = 0x7f010023;
        public static final int titlePadding = 0x7f010024;
        public static final int topPadding = 0x7f010025;
        public static final int fades = 0x7f010026;
        public static final int fadeDelay = 0x7f010027;
        public static final int fadeLength = 0x7f010028;
        /**
         * The color_wheel_* attributes take the lowest indices, 0x0000 to 0x0005, though they are
         * listed last. R$dimen has the same names under type byte 0x09, and those are different
         * resources: color_wheel_radius is 0x7f010000 here and 0x7f09000c there.
         */
        public static final int color_wheel_radius = 0x7f010000;
        public static final int color_wheel_thickness = 0x7f010001;
        public static final int color_center_radius = 0x7f010002;
        public static final int color_center_halo_radius = 0x7f010003;
        public static final int color_pointer_radius = 0x7f010004;
        public static final int color_pointer_halo_radius = 0x7f010005;
    }

    /** Bools

     */

    public static final class bool {
        public static final int default_circle_indicator_centered = 0x7f070003;
        public static final int default_circle_indicator_snap = 0x7f070004;
        /**
         * The ga_* flags take indices 0x0000 to 0x0002, ahead of the indicator defaults.
         */
        public static final int ga_autoActivityTracking = 0x7f070000;
        public static final int ga_reportUncaughtExceptions = 0x7f070001;
        public static final int ga_debug = 0x7f070002;
    }

    /** Colors

     */

    public static final class color {
        /**
         * Type byte 0x08 marks color IDs, with white at entry 0x0000 and black at 0x0001.
         */
        public static final int black = 0x7f080001;
        public static final int buy_button_text = 0x7f080015;
        public static final int cus_indicator_title_color_hl = 0x7f080005;
        public static final int cus_indicator_title_color_nor = 0x7f080006;
        public static final int cus_item_color = 0x7f080003;
        public static final int cus_root = 0x7f080002;
        public static final int cus_title_color = 0x7f080004;
        public static final int default_circle_indicator_fill_color = 0x7f080012;
        public static final int default_circle_indicator_page_color = 0x7f080013;
        public static final int default_circle_indicator_stroke_color = 0x7f080014;
        public static final int dialog_text = 0x7f080007;
        /**
         * Each panel color has a _nor and _hl pair at consecutive indices, from panel_color_def_nor at
         * 0x08 through panel_color_gblue_hl at 0x11.
         */
        public static final int panel_color_def_nor = 0x7f080008;
        public static final int panel_color_def_hl = 0x7f080009;
        public static final int panel_color_green_nor = 0x7f08000a;
        public static final int panel_color_green_hl = 0x7f08000b;
        public static final int panel_color_red_nor = 0x7f08000c;
        public static final int panel_color_red_hl = 0x7f08000d;
        public static final int panel_color_dblue_nor = 0x7f08000e;
        public static final int panel_color_dblue_hl = 0x7f08000f;
        public static final int panel_color_gblue_nor = 0x7f080010;
        public static final int panel_color_gblue_hl = 0x7f080011;
        public static final int white = 0x7f080000;
    }

    /** Dimens

     */

    public static final class dimen {
        /**
         * Type byte 0x09 marks dimension IDs, which do not follow declaration order. For example,
         * app_size is 0x0004, while qc_radius_start, listed last, is 0x0000.
         */
        public static final int app_size = 0x7f090004;
        public static final int qc_item_size = 0x7f090003;
        public static final int panel_size = 0x7f090005;
        public static final int panel_edge_margin = 0x7f090006;
        public static final int point_icon_size = 0x7f090007;
        public static final int point_cus_icon_size = 0x7f090008;
        public static final int point_cus_icon_size_offset = 0x7f090009;
        public static final int point_cus_icon_btn_size = 0x7f09000a;
        public static final int cus_margin_bottom = 0x7f09000b;
        public static final int color_wheel_radius = 0x7f09000c;
        public static final int color_wheel_thickness = 0x7f09000d;
        /**
         * Halo radius comes before radius in index even though the lines run the other way, e.g.
         * 0x000e before 0x000f.
         */
        public static final int color_center_radius = 0x7f09000f;
        public static final int color_center_halo_radius = 0x7f09000e;
        public static final int color_pointer_radius = 0x7f090011;
        public static final int color_pointer_halo_radius = 0x7f090010;
        public static final int bar_length = 0x7f090013;
        public static final int bar_thickness = 0x7f090012;
        public static final int bar_pointer_radius = 0x7f090014;
        public static final int bar_pointer_halo_radius = 0x7f090015;
        public static final int title_size = 0x7f090016;
        public static final int pref_text_max_width = 0x7f090017;
        public static final int shop_item_height = 0x7f090018;
        public static final int shop_width = 0x7f090019;
        public static final int all_app_item_width = 0x7f09001a;
        /**
         * The qc_* dimensions hold the lowest indices: qc_radius_start 0x0000, qc_radius_increment
         * 0x0001, qc_touch_offset 0x0002, qc_item_size 0x0003.
         */
        public static final int qc_radius_increment = 0x7f090001;
        public static final int qc_touch_offset = 0x7f090002;
        public static final int admob_smart_banner_height = 0x7f09001b;
        public static final int cus_panel_center_margin1 = 0x7f09001c;
        public static final int cus_panel_center_margin2 = 0x7f09001d;
        public static final int cus_panel_center_margin3 = 0x7f09001e;
        public static final int boat_interstitial_ad_padding_left_right = 0x7f09001f;
        public static final int default_circle_indicator_radius = 0x7f090020;
        public static final int default_circle_indicator_stroke_width = 0x7f090021;
        public static final int qc_radius_start = 0x7f090000;
    }

    /** Drawables

     */

    public static final class drawable {
        /**
         * Each value packs a platform resource ID: the top byte 0x7f marks this app's package, the
         * next byte 0x02 marks the drawable type, and the low 16 bits give the entry. For example,
         * bg_ads_buypro is 0x7f020000, entry 0. These are compile-time constants, so Java copies each
         * value into the classes that read it, and a changed value reaches only classes compiled
         * against it.
         */
        public static final int bg_ads_buypro = 0x7f020000;
        public static final int bg_avatar_hl = 0x7f020001;
        public static final int bg_avatar_nor = 0x7f020002;
        public static final int bg_cus_root = 0x7f020003;
        public static final int bg_cus_root_unit = 0x7f020004;
        public static final int bg_cus_titlebar = 0x7f020005;
        public static final int bg_customize_pic = 0x7f020006;
        public static final int bg_customize_pic_hl = 0x7f020007;
        public static final int bg_customize_pic_nor = 0x7f020008;
        public static final int bg_dialog_button_cancel = 0x7f020009;
        public static final int bg_dialog_button_ok = 0x7f02000a;
        public static final int bg_dlg = 0x7f02000b;
        public static final int bg_progress_bar = 0x7f02000c;
        /**
         * bg_screen_timeout at 0x0d shares a name stem with ic_screen_timeout and
         * ic_screen_timeout_infinite at 0xb3 and 0xb4, but the IDs are far apart.
         */
        public static final int bg_screen_timeout = 0x7f02000d;
        public static final int bg_shop = 0x7f02000e;
        public static final int bg_shop_item_hl = 0x7f02000f;
        public static final int bg_shop_item_nor = 0x7f020010;
        public static final int bg_torch = 0x7f020011;
        public static final int bg_torch_unit = 0x7f020012;
        public static final int boat = 0x7f020013;
        public static final int border = 0x7f020014;
        public static final int bt_cus_buy = 0x7f020015;
        public static final int bt_cus_buy_hl = 0x7f020016;
        public static final int bt_cus_buy_nor = 0x7f020017;
        public static final int bt_falsh_screenwhite = 0x7f020018;
        public static final int bt_falsh_screenwhite_hl = 0x7f020019;
        public static final int bt_falsh_screenwhite_nor = 0x7f02001a;
        /**
         * Variants of one name sit at consecutive indices: bt_go_left is 0x1b, then _dis 0x1c, _hl
         * 0x1d and _nor 0x1e. Indices follow name order rather than role, so each variant should be
         * referred to by its constant rather than by adding an offset to the base ID.
         */
        public static final int bt_go_left = 0x7f02001b;
        public static final int bt_go_left_dis = 0x7f02001c;
        public static final int bt_go_left_hl = 0x7f02001d;
        public static final int bt_go_left_nor = 0x7f02001e;
        public static final int bt_go_right = 0x7f02001f;
        public static final int bt_go_right_dis = 0x7f020020;
        public static final int bt_go_right_hl = 0x7f020021;
        public static final int bt_go_right_nor = 0x7f020022;
        public static final int bt_guide = 0x7f020023;
        public static final int bt_guide_hl = 0x7f020024;
        public static final int bt_guide_nor = 0x7f020025;
        public static final int bt_panel_guide_ok = 0x7f020026;
        public static final int bt_panel_guide_ok_hl = 0x7f020027;
        public static final int bt_panel_guide_ok_nor = 0x7f020028;
        public static final int bt_popup_dialogue_cancel_hl = 0x7f020029;
        public static final int bt_popup_dialogue_cancel_nor = 0x7f02002a;
        public static final int bt_popup_dialogue_ok_dis = 0x7f02002b;
        public static final int bt_popup_dialogue_ok_hl = 0x7f02002c;
        public static final int bt_popup_dialogue_ok_nor = 0x7f02002d;
        /**
         * The on/off switch drawables are five entries, 0x2e to 0x32. The off and on states each have
         * a _dis variant, and the cover has none.
         */
        public static final int bt_setting_item_onoff_cover = 0x7f02002e;
        public static final int bt_setting_item_onoff_off = 0x7f02002f;
        public static final int bt_setting_item_onoff_off_dis = 0x7f020030;
        public static final int bt_setting_item_onoff_on = 0x7f020031;
        public static final int bt_setting_item_onoff_on_dis = 0x7f020032;
        public static final int bt_torch_on = 0x7f020033;
        public static final int bt_torch_on_hl = 0x7f020034;
        public static final int bt_torch_on_nor = 0x7f020035;
        /**
         * The six cl_panel_* drawables, 0x36 to 0x3b, are separate from the panel_color_* entries in
         * R$color, whose type byte is 0x08. An ID of one type cannot stand in for the other.
         */
        public static final int cl_panel_dblue = 0x7f020036;
        public static final int cl_panel_def = 0x7f020037;
        public static final int cl_panel_gblue = 0x7f020038;
        public static final int cl_panel_green = 0x7f020039;
        public static final int cl_panel_red = 0x7f02003a;
        public static final int cl_panel_trans = 0x7f02003b;
        public static final int clipper_pro = 0x7f02003c;
        public static final int clipper_trial = 0x7f02003d;
        public static final int di_chooseitem = 0x7f02003e;
        public static final int di_chooseitem_title = 0x7f02003f;
        public static final int di_cus_pie = 0x7f020040;
        public static final int di_popup_dialogue_titlebar = 0x7f020041;
        public static final int di_popup_dialogue_toolbar = 0x7f020042;
        public static final int di_popup_dialogue_toolbar_vertical = 0x7f020043;
        public static final int di_setting = 0x7f020044;
        public static final int di_shop = 0x7f020045;
        public static final int finalfury = 0x7f020046;
        /**
         * The four guide images have consecutive IDs, 0x7f020047 to 0x7f02004a.
         */
        public static final int guide_1 = 0x7f020047;
        public static final int guide_2 = 0x7f020048;
        public static final int guide_3 = 0x7f020049;
        public static final int guide_4 = 0x7f02004a;
        public static final int ic_add_nor = 0x7f02004b;
        public static final int ic_airplane_mode_off = 0x7f02004c;
        public static final int ic_airplane_mode_on = 0x7f02004d;
        public static final int ic_allapp_nor = 0x7f02004e;
        public static final int ic_app_recommended_hl = 0x7f02004f;
        public static final int ic_app_recommended_nor = 0x7f020050;
        public static final int ic_auto_orientation_off = 0x7f020051;
        public static final int ic_auto_orientation_on = 0x7f020052;
        public static final int ic_back_nor = 0x7f020053;
        public static final int ic_bluetooth_off = 0x7f020054;
        public static final int ic_bluetooth_on = 0x7f020055;
        public static final int ic_cancel_hl = 0x7f020056;
        public static final int ic_cancel_nor = 0x7f020057;
        public static final int ic_chooseitem_back = 0x7f020058;
        public static final int ic_clean_memory_nor = 0x7f020059;
        public static final int ic_cus_panel_color_1 = 0x7f02005a;
        public static final int ic_cus_panel_color_2 = 0x7f02005b;
        public static final int ic_customize_new_nor = 0x7f02005c;
        public static final int ic_customize_nor = 0x7f02005d;
        public static final int ic_customize_pic_camera = 0x7f02005e;
        public static final int ic_customize_pic_picture = 0x7f02005f;
        public static final int ic_customize_setting = 0x7f020060;
        public static final int ic_customize_setting_new_nor = 0x7f020061;
        public static final int ic_discount_50_hl = 0x7f020062;
        public static final int ic_discount_50_nor = 0x7f020063;
        public static final int ic_done_hl = 0x7f020064;
        public static final int ic_done_nor = 0x7f020065;
        public static final int ic_expand_statusbar_nor = 0x7f020066;
        public static final int ic_flashlight_off = 0x7f020067;
        public static final int ic_flashlight_on = 0x7f020068;
        /**
         * Floater icons mix two naming schemes. ic_floater, ic_floater1 to 3, ironman and the xmas
         * pair use _hl and _nor suffixes. American, clover, iphone and superman have a bare name plus
         * _hl, so a name built by appending _nor exists only for the first group.
         */
        public static final int ic_floater1_hl = 0x7f020069;
        public static final int ic_floater1_nor = 0x7f02006a;
        public static final int ic_floater2_hl = 0x7f02006b;
        public static final int ic_floater2_nor = 0x7f02006c;
        public static final int ic_floater3_hl = 0x7f02006d;
        public static final int ic_floater3_nor = 0x7f02006e;
        public static final int ic_floater_american = 0x7f02006f;
        public static final int ic_floater_american_hl = 0x7f020070;
        public static final int ic_floater_clover = 0x7f020071;
        public static final int ic_floater_clover_hl = 0x7f020072;
        public static final int ic_floater_hl = 0x7f020073;
        public static final int ic_floater_iphone = 0x7f020074;
        public static final int ic_floater_iphone_hl = 0x7f020075;
        public static final int ic_floater_ironman_hl = 0x7f020076;
        public static final int ic_floater_ironman_nor = 0x7f020077;
        public static final int ic_floater_nor = 0x7f020078;
        public static final int ic_floater_superman = 0x7f020079;
        public static final int ic_floater_superman_hl = 0x7f02007a;
        public static final int ic_floater_xmas_1_hl = 0x7f02007b;
        public static final int ic_floater_xmas_1_nor = 0x7f02007c;
        public static final int ic_floater_xmas_2_hl = 0x7f02007d;
        public static final int ic_floater_xmas_2_nor = 0x7f02007e;
        public static final int ic_floating_logo = 0x7f02007f;
        public static final int ic_floating_logo_back = 0x7f020080;
        public static final int ic_folder_apps_nor = 0x7f020081;
        public static final int ic_folder_game_nor = 0x7f020082;
        public static final int ic_folder_music_nor = 0x7f020083;
        public static final int ic_folder_nor = 0x7f020084;
        public static final int ic_folder_orange_nor = 0x7f020085;
        public static final int ic_folder_reader_nor = 0x7f020086;
        public static final int ic_folder_setting_nor = 0x7f020087;
        public static final int ic_folder_social_nor = 0x7f020088;
        public static final int ic_folder_yellow_nor = 0x7f020089;
        public static final int ic_ft_settings_nor = 0x7f02008a;
        public static final int ic_gift_new_nor = 0x7f02008b;
        public static final int ic_gift_nor = 0x7f02008c;
        public static final int ic_goback_nor = 0x7f02008d;
        public static final int ic_gps_off = 0x7f02008e;
        public static final int ic_gps_on = 0x7f02008f;
        public static final int ic_home_nor = 0x7f020090;
        public static final int ic_image_editor_crop_h = 0x7f020091;
        public static final int ic_image_editor_crop_w = 0x7f020092;
        public static final int ic_indicator_1_hl = 0x7f020093;
        public static final int ic_indicator_1_nor = 0x7f020094;
        public static final int ic_indicator_2_hl = 0x7f020095;
        public static final int ic_indicator_2_nor = 0x7f020096;
        public static final int ic_indicator_3_hl = 0x7f020097;
        public static final int ic_indicator_3_nor = 0x7f020098;
        public static final int ic_launcher = 0x7f020099;
        public static final int ic_launcher_application = 0x7f02009a;
        public static final int ic_launcher_notifition = 0x7f02009b;
        public static final int ic_menu_nor = 0x7f02009c;
        public static final int ic_mobile_network_off = 0x7f02009d;
        public static final int ic_mobile_network_on = 0x7f02009e;
        public static final int ic_new_notif = 0x7f02009f;
        public static final int ic_panel_guide = 0x7f0200a0;
        public static final int ic_popup_question = 0x7f0200a1;
        public static final int ic_popup_shop = 0x7f0200a2;
        public static final int ic_popup_warning = 0x7f0200a3;
        public static final int ic_power_down_nor = 0x7f0200a4;
        public static final int ic_preference_content_list_enter = 0x7f0200a5;
        public static final int ic_preference_single_select_off = 0x7f0200a6;
        public static final int ic_preference_single_select_on = 0x7f0200a7;
        public static final int ic_promotion = 0x7f0200a8;
        public static final int ic_recentapp_nor = 0x7f0200a9;
        public static final int ic_ringer_normal_nor = 0x7f0200aa;
        public static final int ic_ringer_silent_nor = 0x7f0200ab;
        public static final int ic_ringer_vibration_nor = 0x7f0200ac;
        public static final int ic_save_hl = 0x7f0200ad;
        public static final int ic_save_nor = 0x7f0200ae;
        /**
         * The four brightness icons, 0xaf to 0xb2, are separate entries for auto, dark, default and
         * light.
         */
        public static final int ic_screen_brightness_auto = 0x7f0200af;
        public static final int ic_screen_brightness_dark = 0x7f0200b0;
        public static final int ic_screen_brightness_default = 0x7f0200b1;
        public static final int ic_screen_brightness_light = 0x7f0200b2;
        public static final int ic_screen_timeout = 0x7f0200b3;
        public static final int ic_screen_timeout_infinite = 0x7f0200b4;
        /**
         * The screenshot icons for cancel, done and save are 0xb5 to 0xb7.
         */
        public static final int ic_screenshot_cancel = 0x7f0200b5;
        public static final int ic_screenshot_done = 0x7f0200b6;
        public static final int ic_screenshot_save = 0x7f0200b7;
        public static final int ic_selected = 0x7f0200b8;
        public static final int ic_single_select = 0x7f0200b9;
        public static final int ic_slider = 0x7f0200ba;
        public static final int ic_sync_off = 0x7f0200bb;
        public static final int ic_sync_on = 0x7f0200bc;
        /**
         * Battery levels sort as text, so the IDs run 0, 100, 15, 28, 43, 57, 71, 85 across 0xbd to
         * 0xc4. Level 100 is at 0x7f0200be, the second entry rather than the last. Mapping a level
         * step to the base ID plus a step index would return the wrong icon, so each constant must be
         * picked by name.
         */
        public static final int ic_sysbar_battery_0 = 0x7f0200bd;
        public static final int ic_sysbar_battery_100 = 0x7f0200be;
        public static final int ic_sysbar_battery_15 = 0x7f0200bf;
        public static final int ic_sysbar_battery_28 = 0x7f0200c0;
        public static final int ic_sysbar_battery_43 = 0x7f0200c1;
        public static final int ic_sysbar_battery_57 = 0x7f0200c2;
        public static final int ic_sysbar_battery_71 = 0x7f0200c3;
        public static final int ic_sysbar_battery_85 = 0x7f0200c4;
        /**
         * The charging set repeats the same text order at 0xc5 to 0xcc, with anim100 at 0xc6.
         */
        public static final int ic_sysbar_battery_charge_anim0 = 0x7f0200c5;
        public static final int ic_sysbar_battery_charge_anim100 = 0x7f0200c6;
        public static final int ic_sysbar_battery_charge_anim15 = 0x7f0200c7;
        public static final int ic_sysbar_battery_charge_anim28 = 0x7f0200c8;
        public static final int ic_sysbar_battery_charge_anim43 = 0x7f0200c9;
        public static final int ic_sysbar_battery_charge_anim57 = 0x7f0200ca;
        public static final int ic_sysbar_battery_charge_anim71 = 0x7f0200cb;
        public static final int ic_sysbar_battery_charge_anim85 = 0x7f0200cc;
        public static final int ic_unselected = 0x7f0200cd;
        public static final int ic_volume_down_nor = 0x7f0200ce;
        public static final int ic_volume_up_nor = 0x7f0200cf;
        public static final int ic_widget_icon = 0x7f0200d0;
        public static final int ic_wifi_hotspot_off = 0x7f0200d1;
        public static final int ic_wifi_hotspot_on = 0x7f0200d2;
        public static final int ic_wifi_off = 0x7f0200d3;
        public static final int ic_wifi_on = 0x7f0200d4;
        public static final int lightbulb_notify = 0x7f0200d5;
        public static final int sl_action_title_selected = 0x7f0200d6;
        public static final int sl_action_title_unselected = 0x7f0200d7;
        public static final int sl_app_list = 0x7f0200d8;
        public static final int sl_btn = 0x7f0200d9;
        public static final int sl_choosefolder = 0x7f0200da;
        public static final int sl_choosefolder_hl = 0x7f0200db;
        public static final int sl_choosefolder_nor = 0x7f0200dc;
        public static final int sl_chooseitem_titlebar_selected_hl = 0x7f0200dd;
        public static final int sl_chooseitem_titlebar_selected_nor = 0x7f0200de;
        public static final int sl_chooseitem_titlebar_unselected_hl = 0x7f0200df;
        public static final int sl_chooseitem_titlebar_unselected_nor = 0x7f0200e0;
        public static final int sl_choosestyle = 0x7f0200e1;
        public static final int sl_dialog_btn = 0x7f0200e2;
        public static final int sl_popup_dialogue_btn = 0x7f0200e3;
        public static final int sl_setting_btn = 0x7f0200e4;
        public static final int sl_setting_item = 0x7f0200e5;
        public static final int sl_shop = 0x7f0200e6;
        public static final int sl_titlebar_back_hl = 0x7f0200e7;
        /**
         * stat_sys_battery and stat_sys_battery_charge are separate entries, 0xe8 and 0xe9, distinct
         * from the per-level icons above.
         */
        public static final int stat_sys_battery = 0x7f0200e8;
        public static final int stat_sys_battery_charge = 0x7f0200e9;
        public static final int tablet = 0x7f0200ea;
        /**
         * The seven vpi__ tab drawables occupy 0xeb to 0xf1: one indicator and six selected or
         * unselected states.
         */
        public static final int vpi__tab_indicator = 0x7f0200eb;
        public static final int vpi__tab_selected_focused_holo = 0x7f0200ec;
        public static final int vpi__tab_selected_holo = 0x7f0200ed;
        public static final int vpi__tab_selected_pressed_holo = 0x7f0200ee;
        public static final int vpi__tab_unselected_focused_holo = 0x7f0200ef;
        public static final int vpi__tab_unselected_holo = 0x7f0200f0;
        public static final int vpi__tab_unselected_pressed_holo = 0x7f0200f1;
        /**
         * transparent has the highest index, 0xf2, even though its name sorts before the vpi__ names,
         * so name order does not hold for every entry. Indices 0x00 to 0xf2 give 243 drawable IDs with
         * no gaps.
         */
        public static final int transparent = 0x7f0200f2;
    }
}
