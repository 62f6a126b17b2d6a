/*
 * setToggleText stores the two labels and setToggleValue applies one of them. Changing the labels
 * shows nothing until setToggleValue runs again, and before setToggleText both labels are null, so
 * the view is empty. The selected state follows the value, so 0 or 2 both give off.
 */
package com.wellebex.medclientuikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** On/off label: value 1 shows the on text, selected; other values the off text. */
public class SwitchView extends TextView {
    private String onText, offText;

    public SwitchView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setToggleText(String on, String off) {
        onText = on;
        offText = off;
    }

    public void setToggleValue(int value) {
        setText(value == 1 ? onText : offText);
        setSelected(value == 1);
    }
}
