/*
 * Inflates its key layout into itself and listens to the clicks of the eleven keys in KEYS. Output
 * goes only to the InputConnection last passed to setInputConnection, and taps before that do
 * nothing. The text committed is each digit key's own label, so the layout's key texts decide what
 * gets typed.
 */
package com.solvebex.Math_age_5_11_free3.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvebex.Math_age_5_11_free3.R;

/**
 * On-screen number pad: each digit key types into the InputConnection it was given, and delete
 * removes the character before the cursor.
 */
public class MyKeyboard extends LinearLayout implements View.OnClickListener {

    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_delete};

    private InputConnection inputConnection;

    public MyKeyboard(Context context) {
        this(context, null);
    }

    public MyKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes this layout the keys' parent, so the findViewById loop below
        // finds them; the inflate must come first.
        LayoutInflater.from(context).inflate(R.layout.keyboard, this, true);
        for (int key : KEYS) {
            findViewById(key).setOnClickListener(this);
        }
    }

    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    @Override
    public void onClick(View view) {
        if (inputConnection == null) {
            return;
        }
        if (view.getId() == R.id.key_delete) {
            // Removes one character before the cursor and none after it. At the start of the field
            // nothing is removed.
            inputConnection.deleteSurroundingText(1, 0);
        } else {
            // New cursor position 1 puts the cursor just after the inserted digit.
            inputConnection.commitText(((TextView) view).getText(), 1);
        }
    }
}
