/*
 * Adds two tappable choices to the common dialog's content and hides its OK button, so picking a
 * choice is the only way to answer.
 */
package com.yc.readaloud.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.yc.basis.dialog.CommonDialog;

/** Where the picture comes from: "相册" hands ok(1), "拍照" hands ok(2). */
public class PhotoDialog extends CommonDialog {

    public PhotoDialog(Context context) {
        super(context);
        setDesc("选择图片");
        content.addView(choice(context, "相册", 1), 1);
        content.addView(choice(context, "拍照", 2), 2);
        ok.setVisibility(TextView.GONE);
    }

    private TextView choice(Context context, String text, int type) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 30, 0, 30);
        view.setOnClickListener(v -> {
            // Passes 1 or 2 to the listener, then dismisses. The listener is called without a null
            // check, so it must be set before any tap.
            listener.ok(type);
            myDismiss();
        });
        return view;
    }
}
