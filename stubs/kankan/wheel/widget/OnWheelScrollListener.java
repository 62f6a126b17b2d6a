// Stand-in for the kankan wheel widget library (android-wheel), which no package registry serves.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
