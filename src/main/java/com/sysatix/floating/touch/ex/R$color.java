package com.sysatix.floating.touch.ex;

/** Colors

 */

public final class R$color { 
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
