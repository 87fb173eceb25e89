/*
 * Subclass of AppCompatEditText that adds no behaviour. Its three constructors pass straight to
 * the parent, for creation in code or by layout inflation, with or without a default style.
 */
package com.solvebex.Math_age_5_11_free3.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class TitleEditText extends AppCompatEditText {

    public TitleEditText(Context context) {
        super(context);
    }

    public TitleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
