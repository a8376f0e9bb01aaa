// Stand-in for the SwitchButton library (com.kyleduo.switchbutton): a checkable on/off switch.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Library class extends CompoundButton, not Switch.
 */
public class SwitchButton extends Switch {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
