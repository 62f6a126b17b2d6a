// Stand-in for the kankan wheel widget library (android-wheel), which no package registry serves.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
