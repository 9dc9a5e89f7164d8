package com.sysatix.floating.touch.ex;

/** Anim resources

 */

public final class R$anim { 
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
