package com.yc.readaloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.widget.TextView;
import com.yc.readaloud.ui.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void loginFromMeTab() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = mc.get();
        click(m, R.id.tv_main_three);
        assertEquals("未登录 登录", me(m));
        click(m, R.id.tv_me_login);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        ActivityController<LoginActivity> lc =
                Robolectric.buildActivity(LoginActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        LoginActivity l = lc.get();
        String p = "13900000001";
        set(l, R.id.et_login_phone, p);
        click(l, R.id.tv_login_send);
        waitFor(() -> !l.findViewById(R.id.tv_login_send).isEnabled());
        set(l, R.id.et_login_yzm, account.code(p));
        click(l, R.id.tv_login_xy);
        click(l, R.id.tv_login_dl);
        waitFor(l::isFinishing);
        assertEquals("登录成功", getTextOfLatestToast());
        mc.pause().resume();
        assertEquals("用户0001 退出登录", me(m));
        click(m, R.id.tv_me_login);
        assertEquals("未登录 登录", me(m));
        lc.destroy();
        mc.destroy();
    }

    @Test
    public void inputChecksAndWrongCode() {
        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity l = lc.get();
        set(l, R.id.et_login_phone, "1390000000");
        assertEquals("请输入正确的手机号", click(l, R.id.tv_login_send));
        assertEquals("请输入正确的手机号", click(l, R.id.tv_login_dl));
        set(l, R.id.et_login_phone, "13900000002");
        assertEquals("请输入正确的验证码", click(l, R.id.tv_login_dl));
        set(l, R.id.et_login_yzm, "123456");
        assertEquals("请先阅读和同意协议", click(l, R.id.tv_login_dl));
        for (int i = 0; i < 3; i++) click(l, R.id.tv_login_xy);
        click(l, R.id.tv_login_dl);
        waitFor(() -> "验证码错误".equals(getTextOfLatestToast()));
        assertFalse(l.isFinishing());
        lc.destroy();
    }

    private static String me(Activity m) {
        return ((TextView) m.findViewById(R.id.tv_me_name)).getText() + " "
                + ((TextView) m.findViewById(R.id.tv_me_login)).getText();
    }

    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return getTextOfLatestToast();
    }
}
