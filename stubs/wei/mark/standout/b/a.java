// Stand-in for the StandOut floating-window library (wei.mark.standout): the touch info of a
// window (TouchInfo), written from the callers in PointService.
package wei.mark.standout.b;

public class a {

    /** Raw x and y at ACTION_DOWN. */
    public int a, b;

    /** Raw x and y at the latest ACTION_MOVE (set to the first point at ACTION_DOWN). */
    public int c, d;

    /** Set once the drag passed the params' threshold; cleared on ACTION_UP. */
    public boolean j;
}
