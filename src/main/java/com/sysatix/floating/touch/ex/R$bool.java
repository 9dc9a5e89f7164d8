package com.sysatix.floating.touch.ex;

/** Bools

 */

public final class R$bool { 
    public static final int default_circle_indicator_centered = 0x7f070003;
    public static final int default_circle_indicator_snap = 0x7f070004;
    /**
     * The ga_* flags take indices 0x0000 to 0x0002, ahead of the indicator defaults.
     */
    public static final int ga_autoActivityTracking = 0x7f070000;
    public static final int ga_reportUncaughtExceptions = 0x7f070001;
    public static final int ga_debug = 0x7f070002;
}
