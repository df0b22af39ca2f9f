/*
 * Tests VipActivity against the account server and the PayTask and WXAPIFactory classes, whose
 * static answer fields set what a payment returns. open waits until the three plan rows are shown.
 * pay either sets the Alipay answer and taps that button, or taps WeChat and then builds
 * WXPayEntryActivity from the intent the app started. reset restores the cancel answers, turns
 * WeChat back on at the server and destroys the screen after every test.
 */
package com.yc.readaloud;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.utils.DataUtils;
import com.yc.readaloud.dialog.LoginDialog;
import com.yc.readaloud.ui.VipActivity;
import com.yc.readaloud.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VipTest extends AppTest {
    private ActivityController<VipActivity> vip;

    @After
    public void reset() {
        // -2 and "6001" are the answers that toast a cancel, as cancelledAndFailedToast shows.
        // Restoring them keeps one test's payment result out of the next.
        WXAPIFactory.answer = -2;
        PayTask.answer = "6001";
        account.wx = true;
        vip.destroy();
    }

    private void open() {
        vip = Robolectric.buildActivity(VipActivity.class).setup();
        // Three grid children mean the plan list has loaded.
        waitFor(() -> grid().getChildCount() == 3);
    }

    private GridView grid() {
        return vip.get().findViewById(R.id.gv_vip);
    }

    private View view(int id) {
        return vip.get().findViewById(id);
    }

    private View view(int item, int id) {
        return grid().getChildAt(item).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // int: WeChat's answer; String: Alipay's
    private void pay(Object answer) {
        if (answer instanceof String) {
            PayTask.answer = (String) answer;
            view(R.id.tv_vip_zfb).performClick();
            return;
        }
        WXAPIFactory.answer = (Integer) answer;
        view(R.id.tv_vip_wx).performClick();
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] i = {null};
        waitFor(() -> (i[0] = shadowOf(getApplication()).getNextStartedActivity()) != null);
        // Building WXPayEntryActivity from that intent delivers WeChat's answer back to the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, i[0]).setup();
    }

    @Test
    public void wxPaidShowsEndTime() {
        login("13800000801");
        open();
        waitFor(() -> text(view(R.id.tv_vip_time)).equals("未开通会员"));
        assertEquals("年度会员¥98¥98", text(view(1, R.id.tv_vip_item_name)) + text(view(1, R.id.tv_vip_item_wx))
                + text(view(1, R.id.tv_vip_item_zfb)));
        // Selects the second plan; only its row may then be marked selected.
        grid().performItemClick(grid().getChildAt(1), 1, 1);
        idle();
        assertTrue(view(1, R.id.ll_vip_item).isSelected() && !view(0, R.id.ll_vip_item).isSelected());
        // The end time is one year from now, 365 × 86400000 ms. The server records plan "2" until
        // then, so the status fetched after paying shows it.
        long end = System.currentTimeMillis() + 31_536_000_000L;
        account.setVip("13800000801", "2", end);
        // WeChat's answer 0 is a successful payment. The screen must then show the end date
        // formatted by DataUtils.
        pay(0);
        waitFor(() -> text(view(R.id.tv_vip_time)).equals("到期时间：" + DataUtils.timeToData(end)));
        // After recreation the plan name must come back from the server.
        vip.recreate();
        waitFor(() -> text(view(R.id.tv_vip_name)).equals("年度会员"));
    }

    @Test
    public void cancelledAndFailedToast() {
        login("13800000802");
        open();
        Object[] a = {-2, -1, "6001", "4000"};
        // For WeChat and then Alipay, -2 and "6001" toast a cancel, while -1 and "4000" toast a
        // failure.
        for (int i = 0; i < 4; i++) { // toasts alternate
            pay(a[i]);
            String s = i % 2 == 0 ? "取消支付" : "支付失败";
            waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void offeredChannelsOnlyAndLoginFirst() {
        // With WeChat turned off at the server, the top WeChat button and each plan's WeChat price
        // must be hidden.
        account.wx = false;
        open();
        // Opening the screen while logged out shows the login dialog at once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals(GONE, view(R.id.fl_vip_wx).getVisibility());
        assertEquals(VISIBLE, view(R.id.fl_vip_zfb).getVisibility());
        assertEquals(GONE, view(0, R.id.tv_vip_item_wx).getVisibility());
        assertEquals(VISIBLE, view(0, R.id.tv_vip_item_zfb).getVisibility());
        // Logging in while the screen is open must refresh the status to no membership.
        login("13800000803");
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未开通会员", text(view(R.id.tv_vip_time)));
    }
}
