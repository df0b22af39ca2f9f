package com.yc.basis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A floating button the user can drag within its parent, keeping topJl from the top and bottomJl
 * from the bottom; a tap without a drag is a click.
 */
public class MoveView extends TextView {
    private int topJl, bottomJl;
    private float downX, downY;
    private boolean dragged;

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How close to the top and to the bottom the view may go. */
    public void setTopJl(int top, int bottom) {
        topJl = top;
        bottomJl = bottom;
    }

    /** Moves the view to (x, y), in step moves, kept inside its limits. */
    public void smoothScrollTo(int x, int step, int y) {
        animate().x(clamp(x, 0, parent().getWidth() - getWidth()))
                .y(clamp(y, topJl, parent().getHeight() - bottomJl - getHeight()))
                .setDuration(step).start();
    }

    private View parent() {
        return (View) getParent();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - downX, y = event.getRawY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragged || Math.abs(x - getX()) > slop || Math.abs(y - getY()) > slop) {
                    dragged = true;
                    setX(clamp(x, 0, parent().getWidth() - getWidth()));
                    setY(clamp(y, topJl, parent().getHeight() - bottomJl - getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                break;
        }
        return true;
    }
}
