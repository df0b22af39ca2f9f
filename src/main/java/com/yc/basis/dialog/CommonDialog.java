package com.yc.basis.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.basis.R;

/**
 * A message with a cancel and an ok button; ok hands result() to the listener and closes.
 * Subclasses add their own views into content, below the message.
 */
public class CommonDialog extends Dialog {
    protected LinearLayout content;
    protected TextView ok;
    private final TextView desc;
    protected BaseDialogListener listener;

    public CommonDialog(Context context) {
        super(context);
        setContentView(R.layout.basis_dialog);
        content = findViewById(R.id.ll_dialog);
        desc = findViewById(R.id.tv_dialog_desc);
        ok = findViewById(R.id.tv_dialog_ok);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> myDismiss());
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.ok(result());
            }
            myDismiss();
        });
    }

    /** What ok hands on; nothing here. */
    protected Object result() {
        return null;
    }

    public void setDesc(String text) {
        desc.setText(text);
    }

    public void setOk(String text) {
        ok.setText(text);
    }

    public void setBaseDialogListener(BaseDialogListener listener) {
        this.listener = listener;
    }

    public void myShow() {
        show();
    }

    public void myDismiss() {
        dismiss();
    }
}
