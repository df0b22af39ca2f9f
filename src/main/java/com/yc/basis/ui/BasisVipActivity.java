/*
 * Drives plan loading and ordering for a VIP screen whose views, adapter and order callbacks come
 * from the subclass. The plan list arrives on the main thread and replaces mData in place; a pay
 * button checks login and a non-empty list before ordering the plan at index. A PayEntity on
 * EventBus refreshes the user from the server and rewrites the VIP end-time text that setTimeText
 * set earlier.
 */
package com.yc.basis.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.entity.PayType;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP purchase: the subclass finds the views and sets typeListener in initView; initData loads the
 * plans and the channels on offer, and each pay button orders mData[index] on its channel.
 */
public abstract class BasisVipActivity extends BasisBaseActivity {
    protected HttpVip.PayTypeListener typeListener;
    protected TextView zfbZf, wxZf;
    protected View wxZfLayout, zfbZfLayout;
    protected CommonAdapter<VipEntity> adapter;
    protected List<VipEntity> mData = new ArrayList<>();
    protected int index;
    protected PayType payType = new PayType();
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, which has already run initView and initData.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // wxZf, zfbZf, wxZfLayout, zfbZfLayout and adapter must be set in initView, or these calls
        // throw NullPointerException.
        wxZf.setOnClickListener(v -> pay(true));
        zfbZf.setOnClickListener(v -> pay(false));
        HttpVip.getVip(new BaseHttpListener() {
            @Override
            public void success(Object o) {
                payType = (PayType) o;
                // Refilled in place, so an adapter built on mData keeps seeing the same list.
                mData.clear();
                mData.addAll(payType.list);
                wxZfLayout.setVisibility(payType.isWxPay ? View.VISIBLE : View.GONE);
                zfbZfLayout.setVisibility(payType.isZfbPay ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    private void pay(boolean weChat) {
        if (!SPUtils.isLogin()) {
            login();
            return;
        }
        if (mData.isEmpty()) {
            return;
        }
        showLoadLayout();
        // index must lie within mData; it starts at 0.
        HttpVip.order(mData.get(index).id, weChat, typeListener);
    }

    protected void setIndex(int index) {
        this.index = index;
        // Rebinds every row against the new index.
        adapter.notifyDataSetChanged();
    }

    /** The VIP's end time, or that the user has none. */
    protected void setTimeText(User user, TextView textView) {
        // Kept so that a later payment event can rewrite the same view.
        timeText = textView;
        if (user == null || DataUtils.isEmpty(user.vipId)) {
            textView.setText("未开通会员");
        } else if (user.time > 1000) {
            textView.setText("到期时间：" + DataUtils.timeToData(user.time));
        } else {
            textView.setText("永久会员");
        }
    }

    protected abstract void login();

    /** A payment went through: the user, and so the time text, comes fresh from the server. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEntity entity) {
        HttpCommon.getUserInfo(new BaseHttpListener() {
            @Override
            public void success(Object o) {
                if (timeText != null) {
                    // getUserInfo has already stored the fresh user in SPUtils before calling
                    // success, so getUser returns it.
                    setTimeText(SPUtils.getUser(), timeText);
                }
            }

            @Override
            public void error(String msg) {
            }
        });
    }
}
