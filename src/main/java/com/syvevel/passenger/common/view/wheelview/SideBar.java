/*
 * Stacks the letters evenly over the view's height and maps a touch's y to one of those slots.
 * chosen holds the touched index; it colors that letter, can shade the bar, and lets the listener
 * fire only when the index changes.
 */
package com.syvevel.passenger.common.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters; touching it reports the letter under the finger.
 */
public class SideBar extends View {
    private List<String> letters = new ArrayList<>();
    private boolean touchBackground;
    /**
     * -1 means no finger is on the bar; releasing or cancelling sets it back.
     */
    private int chosen = -1;
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** touchBackground: darken the bar while it is touched. */
    public void setLetters(List<String> letters, boolean touchBackground) {
        this.letters = letters;
        this.touchBackground = touchBackground;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        if (touchBackground && chosen != -1) {
            canvas.drawColor(0x40000000);
        }
        // Each letter gets an equal slot: 27 letters over 540 px gives 20 px each.
        float h = getHeight() / (float) letters.size();
        // The size is 80% of the slot height or of the width, whichever is smaller, so letters fit
        // both ways.
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            canvas.drawText(letters.get(i), getWidth() / 2f, h * i + h * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
        } else if (!letters.isEmpty()) {
            // Finds the slot from y: at y 250 on 540 px with 27 letters, 250/540*27 = 12.5, which
            // gives index 12; clamping keeps drags past either end on the first or last letter.
            int i = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / getHeight() * letters.size())));
            if (i != chosen) {
                chosen = i;
                if (listener != null) {
                    listener.onTouchingLetterChanged(letters.get(i));
                }
            }
        }
        invalidate();
        // Returning true claims the whole gesture, so move and up events keep arriving.
        return true;
    }
}
