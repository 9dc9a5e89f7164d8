// Stand-in for the StandOut floating-window library (wei.mark.standout): its window flags
// (StandOutFlags), written from the callers in PointService.
package wei.mark.standout.constants;

/**
 * Bit values that Window.isSet tests against getFlags(id).
 */
public class StandOutFlags {

    /** The body of the window moves with a drag. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;

    /** hide(id) keeps the window cached instead of closing it. */
    public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 1;

    /** Positions are clamped so the window stays inside the screen. */
    public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 2;
}
