/*
 * Inflates the bar's layout into itself and fills both texts from XML attributes once, at
 * construction. Callers can add a click on the right-hand text afterwards.
 */
package com.yc.basis.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.basis.R;

/**
 * A screen's title bar: a back arrow that closes the screen, the title (app:title) and a
 * right-hand text (app:rightText).
 */
public class TitleLayout extends LinearLayout {
    private final TextView right;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.basis_title, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        ((TextView) findViewById(R.id.tv_title_name)).setText(a.getString(R.styleable.TitleLayout_title));
        right = findViewById(R.id.tv_title_right);
        right.setText(a.getString(R.styleable.TitleLayout_rightText));
        // Recycled once both strings are read. A missing attribute yields null, which setText
        // shows as empty text.
        a.recycle();
        // The context is cast to Activity, so the bar must be inflated with an Activity context or
        // a tap on back throws ClassCastException.
        findViewById(R.id.iv_title_back).setOnClickListener(v -> ((Activity) getContext()).finish());
    }

    public void setRightTvClick(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
