package com.yc.readaloud.dialog;

import android.content.Context;
import android.content.Intent;

import com.yc.basis.dialog.CommonDialog;
import com.yc.readaloud.ui.LoginActivity;

/** Tells the user to log in; its button opens LoginActivity. */
public class LoginDialog extends CommonDialog {

    public LoginDialog(Context context) {
        super(context);
        setDesc("该功能需要登录后使用，请先登录。");
        setOk("去登录");
        setBaseDialogListener(o -> context.startActivity(new Intent(context, LoginActivity.class)));
    }
}
