package com.yc.basis.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.yc.basis.R;
import com.yc.basis.widget.TitleLayout;

/**
 * Base screen: onCreate runs initView (which sets the layout) then initData; every click this
 * screen listens to, and each android:onClick="onClick" in its layout, reaches baseClick.
 */
public abstract class BasisBaseActivity extends Activity implements View.OnClickListener {
    /** The layout's title bar, when it has one. */
    protected TitleLayout titleLayout;
    private View loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        titleLayout = findViewById(R.id.titleLayout);
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View view);

    @Override
    public void onClick(View view) {
        baseClick(view);
    }

    /** Covers the screen with the loading view; callable from any thread. */
    public void showLoadLayout() {
        runOnUiThread(() -> {
            if (loadLayout == null) {
                loadLayout = getLayoutInflater().inflate(R.layout.basis_load, null);
                ((ViewGroup) findViewById(android.R.id.content)).addView(loadLayout);
            }
        });
    }

    public void removeLoadLayout() {
        runOnUiThread(() -> {
            if (loadLayout != null) {
                ((ViewGroup) loadLayout.getParent()).removeView(loadLayout);
                loadLayout = null;
            }
        });
    }
}
