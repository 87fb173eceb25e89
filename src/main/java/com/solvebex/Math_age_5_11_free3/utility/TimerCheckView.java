package com.solvebex.Math_age_5_11_free3.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * One timer choice of the settings dialog; the dialog groups them so one is checked at a time.
 */
public class TimerCheckView extends AppCompatRadioButton {

    public TimerCheckView(Context context) {
        super(context);
    }

    public TimerCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
