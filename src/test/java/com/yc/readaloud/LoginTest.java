/*
 * Tests the login screen against the account server. loginFromMeTab goes from the third main tab
 * through the login dialog to LoginActivity and back, checking the name line before login, after
 * login and after logout. inputChecksAndWrongCode checks the toast for each input rule, then lets
 * a wrong code reach the server. The click helper drains the looper and returns the latest toast,
 * so each check compares one string.
 */
package com.yc.readaloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;
import com.yc.readaloud.ui.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void loginFromMeTab() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        click(main, R.id.tv_main_three);
        assertEquals("未登录 登录", me(main));
        TextView link = main.findViewById(R.id.linkTv);
        ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].onClick(link);
        assertEquals("mailto:service@example.com", shadowOf(main).getNextStartedActivity().getDataString());
        // While logged out, this label opens a dialog. Its OK button starts LoginActivity, and
        // that intent is replayed into a new controller.
        click(main, R.id.tv_me_login);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        ActivityController<LoginActivity> loginController =
                Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        LoginActivity login = loginController.get();
        String phone = "13900000001";
        set(login, R.id.et_login_phone, phone);
        click(login, R.id.tv_login_send);
        // The send button turning disabled marks the code as sent. The code is then read back from
        // the account server.
        waitFor(() -> !login.findViewById(R.id.tv_login_send).isEnabled());
        set(login, R.id.et_login_yzm, account.code(phone));
        // This ticks the agreement box. Without it the login button only toasts a warning, as the
        // second test shows.
        click(login, R.id.tv_login_xy);
        click(login, R.id.tv_login_dl);
        waitFor(login::isFinishing);
        assertEquals("登录成功", getTextOfLatestToast());
        // The labels are checked only after main is paused and resumed, which is where the me tab
        // shows the new login.
        mainController.pause().resume();
        assertEquals("用户0001 退出登录", me(main));
        // On a logged-in account the same label logs out, and the tab returns to its logged-out
        // text.
        click(main, R.id.tv_me_login);
        assertEquals("未登录 登录", me(main));
        loginController.destroy();
        mainController.destroy();
    }

    @Test
    public void inputChecksAndWrongCode() {
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginController.get();
        set(login, R.id.et_login_phone, "1390000000");
        assertEquals("请输入正确的手机号", click(login, R.id.tv_login_send));
        assertEquals("请输入正确的手机号", click(login, R.id.tv_login_dl));
        set(login, R.id.et_login_phone, "13900000002");
        // With a valid phone and an empty code, the code check fails first. The agreement is only
        // checked after both fields pass.
        assertEquals("请输入正确的验证码", click(login, R.id.tv_login_dl));
        set(login, R.id.et_login_yzm, "123456");
        assertEquals("请先阅读和同意协议", click(login, R.id.tv_login_dl));
        // Three taps is an odd count, so the box ends ticked. The request then reaches the server,
        // which rejects a code that was never sent.
        for (int i = 0; i < 3; i++) click(login, R.id.tv_login_xy);
        click(login, R.id.tv_login_dl);
        waitFor(() -> "验证码错误".equals(getTextOfLatestToast()));
        // A wrong code keeps the login screen open.
        assertFalse(login.isFinishing());
        loginController.destroy();
    }

    /**
     * Joins the name label and the login label with a space, for example "未登录 登录" when logged out.
     */
    private static String me(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_me_name)).getText() + " "
                + ((TextView) main.findViewById(R.id.tv_me_login)).getText();
    }

    private static void set(Activity activity, int id, String s) {
        ((TextView) activity.findViewById(id)).setText(s);
    }

    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return getTextOfLatestToast();
    }
}
