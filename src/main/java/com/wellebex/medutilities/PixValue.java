/*
 * Converts dip sizes to pixels with the system display metrics, so at density 2.0, valueOf(30)
 * gives 60.
 */
package com.wellebex.medutilities;

import android.content.res.Resources;
import android.util.TypedValue;

/** Converts a size in a unit to pixels of this screen, e.g. PixValue.dip.valueOf(30). */
public enum PixValue {
    dip;

    public float valueOf(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                Resources.getSystem().getDisplayMetrics());
    }
}
