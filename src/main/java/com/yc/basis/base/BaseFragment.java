/*
 * Inflates the subclass's layout into root and leaves view lookup, setup and click handling to the
 * subclass hooks; the loading helpers forward to the host activity's loading view.
 */
package com.yc.basis.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base tab: each created view runs initView then initData; clicks this fragment listens to reach
 * baseClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the view to container itself.
        root = inflater.inflate(setLayout(), container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View view);

    @Override
    public void onClick(View view) {
        baseClick(view);
    }

    /**
     * Searches only the kept root, so it works from onCreateView onwards; before that, root is
     * null.
     */
    public View findViewById(int id) {
        return root.findViewById(id);
    }

    /**
     * The host must be a BasisBaseActivity, or the cast throws ClassCastException.
     */
    public void showLoadLayout() {
        ((BasisBaseActivity) getActivity()).showLoadLayout();
    }

    public void removeLoadLayout() {
        ((BasisBaseActivity) getActivity()).removeLoadLayout();
    }
}
