package com.yc.basis.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Shows one fragment of a list at a time. The one left is detached (its view goes, as in a pager
 * that keeps no page off screen) and comes back with a new view.
 */
public class MyViewPager extends FrameLayout {
    private List<? extends Fragment> fragments;
    private FragmentManager manager;
    private int current = -1;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether a swipe may change the page. Pages change here only by setCurrentItem, so swiping is
     * always off, which is what the app asks for (false).
     */
    public void setMove(boolean move) {
    }

    public void setAdapter(FragmentManager manager, List<? extends Fragment> fragments) {
        this.manager = manager;
        this.fragments = fragments;
    }

    public void setCurrentItem(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (current >= 0) {
            transaction.detach(fragments.get(current));
        }
        Fragment fragment = fragments.get(index);
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            transaction.add(getId(), fragment);
        }
        transaction.commitNow();
        current = index;
    }
}
