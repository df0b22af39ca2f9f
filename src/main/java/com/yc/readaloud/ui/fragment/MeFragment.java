/*
 * Profile tab that fills the inherited header, VIP line and login button from account data stored
 * in SPUtils. When BuildConfigUtils.isHuaWei() is true, it shows the app icon and name in place of
 * the account and hides the VIP entry. The hooks it overrides are called by MeBasisFragment.
 */
package com.yc.readaloud.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.widget.TextView;

import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.BuildConfigUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.readaloud.R;
import com.yc.readaloud.dialog.LoginDialog;
import com.yc.readaloud.ui.VipActivity;

public class MeFragment extends MeBasisFragment {

    @Override
    protected void initData() {
        super.initData();
        setJb();
        if (BuildConfigUtils.isHuaWei()){
            setVipGone();
        }
    }

    @Override
    protected void setUser() {
        if (BuildConfigUtils.isHuaWei()) {
            userPhoto.setImageResource(R.mipmap.ic_launcher);
            userName.setText(getString(R.string.app_name));
        }else {
            // An empty token counts as logged out; otherwise SPUtils.getUser is read without a
            // null check.
            if (DataUtils.isEmpty(SPUtils.getToken())) {
                userPhoto.setImageResource(R.drawable.user_default);
                userName.setText("未登录");
                login.setText("登录");
            } else {
                User user = SPUtils.getUser();
                GlideUtil.userPhoto(user.photo, userPhoto);
                userName.setText(user.name);
                login.setText("退出登录");
            }
        }
    }

    @Override
    protected void setVipText() {
        if (SPUtils.isVip()){
            // The switch follows SPUtils.getAd only for members and is cleared for everyone else.
            vipKg.setSelected(SPUtils.getAd());
            long time=SPUtils.getUser().time;
            // Time values of 1000 or less count as having no expiry, so only the plain label is
            // shown.
            if (time>1000){
                vip.setText("会员中心   到期时间:"+DataUtils.timeToData(time,"yyyy-MM-dd"));
            }else {
                vip.setText("会员中心");
            }
        }else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
        /******设置链接点击********/
        TextView linkTv=(TextView) findViewById(R.id.linkTv);
        // Linkify.ALL makes web, email, phone and map text in linkTv clickable; this runs on every
        // setVipText call.
        Linkify.addLinks(linkTv, Linkify.ALL);
    }

    @Override
    public void onResume() {
        super.onResume();
        vivo();
    }

    @Override
    protected void login() {
        // Does nothing when the user is already logged in.
        if (!SPUtils.isLogin()) {
         new LoginDialog(getActivity()).myShow();
        }
    }

    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }
}
