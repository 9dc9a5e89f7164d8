package com.sysatix.floating.touch.ex;

/** Dimens

 */

public final class R$dimen { 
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
