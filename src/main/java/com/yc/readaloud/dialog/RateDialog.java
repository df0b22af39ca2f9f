package com.yc.readaloud.dialog;

import android.content.Context;
import android.widget.SeekBar;

import com.yc.basis.dialog.CommonDialog;

/** Picks the speaking rate on the engine's 0–15 scale (5 is normal); ok hands it as an Integer. */
public class RateDialog extends CommonDialog {
    private final SeekBar seekBar;

    public RateDialog(Context context) {
        super(context);
        setDesc("语速");
        seekBar = new SeekBar(context);
        seekBar.setMax(15);
        seekBar.setProgress(5);
        content.addView(seekBar, 1);
    }

    @Override
    protected Object result() {
        return seekBar.getProgress();
    }
}
