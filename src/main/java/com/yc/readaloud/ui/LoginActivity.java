/*
 * Phone-number login screen: the user requests an SMS code, enters it, and must tick the agreement
 * line before logging in. The agreement TextView doubles as the checkbox, with its left drawable
 * showing the stored agreement flag. Two clickable spans inside its text open the user agreement
 * and privacy pages. A successful code request starts a 60-second countdown on the send button,
 * and a successful login closes the screen.
 */
package com.yc.readaloud.ui;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.readaloud.R;

public class LoginActivity extends BasisBaseActivity {

    private EditText phone;
    private EditText yzm;
    private TextView send;
    private TextView xy;

    /**
     * Countdown started after each successful code request; it is kept in a field so onDestroy can
     * cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);

        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);


        // initData searches this string for agreement and privacy, so it has to be built before
        // that runs.
        value = "我已阅读并同意"+getString(R.string.app_name)+agreement+"与"+privacy;

        send.setOnClickListener(this);
        xy.setOnClickListener(this);
    }


    private String agreement = "用户协议";
    private String privacy = "隐私政策";
    private String value;

    @Override
    protected void initData() {
        // Both texts are part of value by construction, so indexOf finds them; a result of -1
        // would make setSpan throw.
        int agreementStart = value.indexOf(agreement);
        int privacyStart = value.indexOf(privacy);
        SpannableString spannableString = new SpannableString(value);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Disabling xy until 200 ms later keeps this tap from also reaching xy's own click
                // handler, which would flip the agreement flag.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> xy.setEnabled(true),200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The spans keep the color set below but lose the default link underline.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                xy.setEnabled(false);
                BasisInfo.startZC();
                xy.postDelayed(() -> xy.setEnabled(true),200);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(agreementSpan, agreementStart, agreementStart + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, privacyStart, privacyStart + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), agreementStart, agreementStart + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), privacyStart, privacyStart + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        xy.setText(spannableString);
        // A transparent highlight stops the tapped span from being painted with a background.
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        // LinkMovementMethod routes taps to the ClickableSpans; without it the spans would not
        // react.
        xy.setMovementMethod(LinkMovementMethod.getInstance());

        // The agreement flag is cleared each time this screen is set up, so the user has to tick
        // it again before logging in. The branch below then picks the matching icon.
        SPUtils.setAgree(false);

        if (SPUtils.getAgree()) {
            DrawableUtil.drawableLeft(xy, R.drawable.login_y);
        } else {
            DrawableUtil.drawableLeft(xy, R.drawable.login_n);
        }
    }


    private void time() {
        // Runs for 60 s with one tick per second. The label shows whole seconds left, so 42500 ms
        // remaining gives "42S", and the button stays disabled until onFinish restores it.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send.setEnabled(false);
                send.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                send.setEnabled(true);
                send.setText("获取");
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_send://验证码

                // Only the length is checked: exactly 11 characters, whatever they are.
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                // The loading layer is removed in both callbacks, and the countdown starts only
                // after the server accepts the request.
                showLoadLayout();
                HttpCommon.sms(phone.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object o) {
                        time();
                        Toaster.toast("发送成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_dl://登录

                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly 6 characters, and the agreement must be ticked before
                // any request is sent.
                if (yzm.getText().toString().length() != 6) {
                    Toaster.toast("请输入正确的验证码");
                    return;
                }

                if (!SPUtils.getAgree()){
                    Toaster.toast("请先阅读和同意协议");
                    return;
                }

                showLoadLayout();
                HttpCommon.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object o) {
                        Toaster.toast("登录成功");
                        finish();
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_xy:

                // A tap on the line outside the spans toggles the flag and swaps the icon to match
                // the new value.
                if (SPUtils.getAgree()) {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_n);
                    SPUtils.setAgree(false);
                } else {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_y);
                    SPUtils.setAgree(true);
                }

                break;
        }
    }
}
