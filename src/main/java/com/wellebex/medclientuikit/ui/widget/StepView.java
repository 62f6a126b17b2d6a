package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The registration steps bar; it shows the steps text given in the layout.
 */
public class StepView extends TextView {

    public StepView(Context context, AttributeSet attrs) { super(context, attrs); }
}
