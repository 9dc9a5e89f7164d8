// Stand-in for the StandOut floating-window library (wei.mark.standout): the touch info of a
// window (TouchInfo), written from the callers in PointService.
package wei.mark.standout.ui;

/**
 * Drag state that Window's touch handler updates.
 */
public class TouchInfo {

    /** Raw x and y at ACTION_DOWN. */
    public int firstX, firstY;

    /** Raw x and y at the latest ACTION_MOVE (set to the first point at ACTION_DOWN). */
    public int lastX, lastY;

    /** Set once the drag passed the params' threshold; cleared on ACTION_UP. */
    public boolean moving;
}
