/*
 * A plain TextView with only the constructor that layout inflation calls, so it is made from XML
 * and adds no behaviour.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The registration steps bar; shows the steps text the layout gives it. */
public class StepView extends TextView {

    public StepView(Context context, AttributeSet attrs) { super(context, attrs); }
}
