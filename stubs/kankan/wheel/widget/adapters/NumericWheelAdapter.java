// Stand-in for the kankan wheel widget library (android-wheel), which no package registry serves.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The numbers min..max. */
public class NumericWheelAdapter {
    public final int min, max;

    public NumericWheelAdapter(Context context, int min, int max) {
        this.min = min;
        this.max = max;
    }
}
