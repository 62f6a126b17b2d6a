// Stand-in for the kankan wheel widget library (android-wheel), which no package registry serves.
package kankan.wheel.widget;

/** Told when the wheel starts and stops scrolling. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
