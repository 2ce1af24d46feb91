/*
 * Draws the button's content description, when there is one, as dark 12sp text centred in the
 * button, on top of whatever the image button itself draws. Because the label is drawn on each
 * onDraw, a changed description shows at the next redraw.
 */
package com.brisatec.stickynotes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Placeholder art: an image button without a picture that shows its content description as a word.
 */
public class LabelImageButton extends AppCompatImageButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#212121"));
        paint.setTextAlign(Paint.Align.CENTER);
        // Scaled density turns 12 into pixels that follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // Centres the text vertically, since ascent is negative: a height of 48 with ascent
            // -11 and descent 3 gives (48 + 11 - 3) / 2 = 28.
            float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, y, paint);
        }
    }
}
