/*
 * Membership purchase screen: it lists VipEntity plans in a grid, highlights the selected one,
 * shows prices for the payment methods that payType enables, and shows the user's current plan and
 * expiry. mData, index, payType, adapter and typeListener are inherited from BasisVipActivity. An
 * order result comes back through typeListener, which passes it to WeChatPay or ZFBPay and clears
 * the loading overlay. initData either asks the user to log in or shows the cached user and then
 * refreshes it from the server, and a login event refreshes it again.
 */
package com.yc.readaloud.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.http.response.HttpVip;
import com.yc.basis.ui.BasisVipActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.readaloud.R;
import com.yc.readaloud.dialog.LoginDialog;
import com.yc.readaloud.pay.WeChatPay;
import com.yc.readaloud.pay.ZFBPay;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasisVipActivity {
    private TextView vipName,time;
    private GridView gv;
    private User user;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip);
        // All three callbacks remove the loading layout, including error, so the overlay never
        // outlives a failed order request.
        typeListener =new HttpVip.PayTypeListener() {
            @Override
            public void weChat(WeChatPayEntity entity) {
                //微信支付
                WeChatPay.pay(VipActivity.this, entity);
                removeLoadLayout();
            }

            @Override
            public void aliPay(String entity) {
                //支付宝支付
                ZFBPay.startAlipay(VipActivity.this, entity);
                removeLoadLayout();
            }

            @Override
            public void error() {
                removeLoadLayout();
            }
        };

        vipName=findViewById(R.id.tv_vip_name);
        time=findViewById(R.id.tv_vip_time);
        zfbZf=findViewById(R.id.tv_vip_zfb);
        wxZf=findViewById(R.id.tv_vip_wx);
        wxZfLayout=findViewById(R.id.fl_vip_wx);
        zfbZfLayout=findViewById(R.id.fl_vip_zfb);
        gv=findViewById(R.id.gv_vip);
        adapter=new CommonAdapter<VipEntity>(this,mData, R.layout.activity_vip_item) {
            @Override
            public void convert(ViewHolder viewHolder, VipEntity item, int position) {

                View llVipItem=viewHolder.getView(R.id.ll_vip_item);
                 TextView tvVipItemName =(TextView) viewHolder.getView(R.id.tv_vip_item_name);
                 TextView tvVipItemZfb = (TextView) viewHolder.getView(R.id.tv_vip_item_zfb);
                 TextView tvVipItemWx =(TextView) viewHolder.getView(R.id.tv_vip_item_wx);
                 ImageView ivVipTj=(ImageView) viewHolder.getView(R.id.iv_vip_tj);

                // Only the row whose position equals the inherited index is selected; a grid click
                // changes index through setIndex.
                llVipItem.setSelected(position==index);
                tvVipItemName.setText(item.name);
                // Each price is prefixed with the symbol from DataUtils.getYuan.
                tvVipItemZfb.setText(DataUtils.getYuan()+item.zfbMoney);
                tvVipItemWx.setText(DataUtils.getYuan()+item.wxMoney);

                // A payment method's price line is hidden on every row when payType disables that
                // method.
                tvVipItemWx.setVisibility(payType.isWxPay?View.VISIBLE:View.GONE);
                tvVipItemZfb.setVisibility(payType.isZfbPay?View.VISIBLE:View.GONE);
                // When the user's vipId matches this plan's id, the plan name is copied into the
                // header as rows are bound; vipName is left unchanged when no row matches.
                if (user!=null){
                    if (!DataUtils.isEmpty(user.vipId)) {
                        if (user.vipId.equals(item.id)) {
                            vipName.setText(item.name);
                        }
                    }
                }

                /******隐藏推荐图标********/
                ivVipTj.setVisibility(View.GONE);
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> setIndex(position));
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a login only the dialog is shown and user stays null, so no current plan is
        // marked in the grid.
        if (!SPUtils.isLogin()){
          new LoginDialog(this).myShow();
        }else {
            user=SPUtils.getUser();
            // Cached data is shown at once, and is shown again after getUserInfo succeeds, by
            // reading SPUtils rather than using the returned entity.
            setTimeText(user,time);
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object entity) {
                    user=SPUtils.getUser();
                    setTimeText(user,time);
                }

                @Override
                public void error(String error) {

                }
            });
        }

    }

    @Override
    public void baseClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEventEntity loginEvent) {
        // The flag "1" means success; on failure user keeps its earlier value, and the time text
        // is redrawn in both cases.
        if ("1".equals(loginEvent.flag)) {
            Toaster.toast("登录成功");
            user=SPUtils.getUser();
        } else {
            Toaster.toast("登录失败");
        }
        setTimeText(user,time);
    }

    @Override
    protected void login() {
        new LoginDialog(this).myShow();
    }
}
