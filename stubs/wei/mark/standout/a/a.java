// Stand-in for the StandOut floating-window library (wei.mark.standout): its window flags
// (StandOutFlags), written from the callers in PointService.
package wei.mark.standout.a;

public class a {

    /** The body of the window moves with a drag. */
    public static final int f = 1;

    /** hide(id) keeps the window cached instead of closing it. */
    public static final int g = 1 << 1;

    /** Positions are clamped so the window stays inside the screen. */
    public static final int j = 1 << 2;
}
