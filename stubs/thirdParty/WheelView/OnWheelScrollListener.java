// Stand-in for the wheel picker library (thirdParty.WheelView): told when a wheel starts and stops scrolling.
package thirdParty.WheelView;

/**
 * Callers implement either pair of names: a/b or onScrollingFinished/onScrollingStarted. The wheel
 * calls the long names, which hand on to the short ones unless overridden.
 */
public interface OnWheelScrollListener {
    /** Scrolling finished. */
    default void a(WheelView wheel) {
    }

    /** Scrolling started. */
    default void b(WheelView wheel) {
    }

    default void onScrollingStarted(WheelView wheel) {
        b(wheel);
    }

    default void onScrollingFinished(WheelView wheel) {
        a(wheel);
    }
}
