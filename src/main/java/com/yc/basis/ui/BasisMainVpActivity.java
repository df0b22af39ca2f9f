package com.yc.basis.ui;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with a tab bar: the subclass fills the lists in initView; tapping tab i shows
 * mData[i] and marks that tab with drawablesY[i] and colorY, the others with drawablesN and colorN.
 */
public abstract class BasisMainVpActivity extends BasisBaseActivity {
    protected MyViewPager pager;
    protected List<Fragment> mData = new ArrayList<>();
    protected List<TextView> textViews = new ArrayList<>();
    protected List<Drawable> drawablesY = new ArrayList<>();
    protected List<Drawable> drawablesN = new ArrayList<>();
    protected int colorY, colorN;

    @Override
    protected void initData() {
        pager.setAdapter(getFragmentManager(), mData);
        for (int i = 0; i < textViews.size(); i++) {
            int index = i;
            textViews.get(i).setOnClickListener(v -> select(index));
        }
        select(0);
    }

    private void select(int index) {
        pager.setCurrentItem(index);
        for (int i = 0; i < textViews.size(); i++) {
            TextView tab = textViews.get(i);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, (i == index ? drawablesY : drawablesN).get(i), null, null);
            tab.setTextColor(i == index ? colorY : colorN);
        }
    }
}
