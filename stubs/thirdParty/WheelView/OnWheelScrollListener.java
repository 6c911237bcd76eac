// Stand-in for the wheel picker library (thirdParty.WheelView): told when a wheel starts and stops scrolling.
package thirdParty.WheelView;

/** Implementers override what they need; by default the calls do nothing. */
public interface OnWheelScrollListener {
    /** Scrolling started. */
    default void onScrollingStarted(WheelView wheel) {
    }

    /** Scrolling finished. */
    default void onScrollingFinished(WheelView wheel) {
    }
}
