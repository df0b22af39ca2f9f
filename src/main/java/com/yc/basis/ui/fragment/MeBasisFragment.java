package com.yc.basis.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.R;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.utils.SPUtils;

/**
 * The "me" tab: the user (or the logged-out view), the login/logout row, the VIP row and the VIP's
 * ad switch. The subclass shows the user and the VIP text and says how to log in and where the VIP
 * screen is.
 */
public abstract class MeBasisFragment extends BaseFragment {
    protected ImageView userPhoto, vipKg;
    protected TextView userName, login, vip;

    @Override
    protected int setLayout() {
        return R.layout.basis_fragment_me;
    }

    @Override
    protected void initView() {
        userPhoto = (ImageView) findViewById(R.id.iv_me_photo);
        userName = (TextView) findViewById(R.id.tv_me_name);
        login = (TextView) findViewById(R.id.tv_me_login);
        vip = (TextView) findViewById(R.id.tv_me_vip);
        vipKg = (ImageView) findViewById(R.id.iv_me_kg);
    }

    @Override
    protected void initData() {
        login.setOnClickListener(this);
        vip.setOnClickListener(this);
        vipKg.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUser();
        setVipText();
    }

    @Override
    public void baseClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_me_login) {
            if (SPUtils.isLogin()) {
                SPUtils.setToken("");
                SPUtils.setUser(null);
                setUser();
                setVipText();
            } else {
                login();
            }
        } else if (id == R.id.tv_me_vip) {
            startVipActivity();
        } else if (id == R.id.iv_me_kg) {
            if (SPUtils.isVip()) {
                SPUtils.setAd(!SPUtils.getAd());
                setVipText();
            } else {
                startVipActivity();
            }
        }
    }

    /** Hides the VIP row. */
    protected void setVipGone() {
        findViewById(R.id.ll_me_vip).setVisibility(View.GONE);
    }

    /**
     * Marks the rows' corner badges (角标). This build has no badge to show, so there is nothing to
     * mark; kept to what the name and the call site imply.
     */
    protected void setJb() {
    }

    /**
     * What the vivo channel needs each time the tab shows. This build is not a vivo channel build
     * (see BuildConfigUtils), so nothing; kept to what the name and the call site imply.
     */
    protected void vivo() {
    }

    protected abstract void setUser();

    protected abstract void setVipText();

    protected abstract void login();

    protected abstract void startVipActivity();
}
