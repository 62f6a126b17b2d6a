// Stand-in for the kankan wheel widget library (android-wheel), which no package registry serves;
// the platform NumberPicker does the wheel's work.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/** A number wheel whose items are indexed from 0 (index = value - min). */
public class WheelView extends NumberPicker {

    public WheelView(Context context) { super(context); }

    public WheelView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        String[] texts = new String[adapter.max - adapter.min + 1];
        for (int i = 0; i < texts.length; i++)
            texts[i] = String.valueOf(adapter.min + i);
        setMaxValue(adapter.max);
        setMinValue(adapter.min);
        setDisplayedValues(texts);
    }

    /** NumberPicker shows a fixed number of rows. */
    public void setVisibleItems(int count) {
    }

    public int getCurrentItem() { return getValue() - getMinValue(); }

    /**
     * Each call replaces the previous listener, unlike the library, which keeps a list of them.
     */
    public void addChangingListener(final OnWheelChangedListener listener) {
        setOnValueChangedListener((p, oldVal, newVal) ->
                listener.onChanged(this, oldVal - getMinValue(), newVal - getMinValue()));
    }

    /**
     * This also replaces any earlier scroll listener.
     */
    public void addScrollingListener(final OnWheelScrollListener listener) {
        setOnScrollListener(new OnScrollListener() {
            private int last = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChange(NumberPicker view, int state) {
                if (state == SCROLL_STATE_IDLE)
                    listener.onScrollingFinished(WheelView.this);
                else if (last == SCROLL_STATE_IDLE)
                    listener.onScrollingStarted(WheelView.this);
                last = state;
            }
        });
    }
}
