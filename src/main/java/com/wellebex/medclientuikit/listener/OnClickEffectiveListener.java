/*
 * Subclasses put their click code in onClickEffective. The check uses ToolUtils' single static
 * timer, so a click on any other such view inside the window is dropped too.
 */
package com.wellebex.medclientuikit.listener;

import android.view.View;

import com.wellebex.medclientuikit.utils.ToolUtils;

/** A click listener that skips a fast repeated click. */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        if (!ToolUtils.isFastDoubleClick()) {
            onClickEffective(v);
        }
    }
}
