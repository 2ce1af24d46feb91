/*
 * Drops focus from the field found by R.id.edt_content when Back goes down, before the keyboard
 * sees the key, then lets normal pre-IME dispatch continue.
 */
package com.brisatec.stickynotes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class BackEditText extends AppCompatEditText {

    Context context;
    EditText edtAddItem;

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A plain EditText has no children, so findViewById matches only this view's own id.
        edtAddItem = findViewById(R.id.edt_content);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                edtAddItem.clearFocus();
            }
        }
        // The key still reaches the input method.
        return super.dispatchKeyEventPreIme(event);   // return값 중요
    }
}
