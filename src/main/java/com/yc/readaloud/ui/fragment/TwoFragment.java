/*
 * Hosts a push-to-talk recorder that turns speech into text and keeps a history of saved texts.
 * Holding the mic button passes permission, login and usage checks, then starts AudioRecorder and
 * a counting-up timer; release, cancel, sliding off or timer end all go through setLayoutGone,
 * which stops recording and asks to convert. On confirm, BaiDuUtils2 converts the recorded stream
 * and appends the text to the EditText. Saving prepends the text to both SpIdentify storage and
 * mData, the list the adapter shows, so both keep newest-first order.
 */
package com.yc.readaloud.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BaseFragment;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.readaloud.R;
import com.yc.readaloud.adapter.TwoAdapter;
import com.yc.readaloud.baidu.http.BaiDuUtils2;
import com.yc.readaloud.dialog.LoginDialog;
import com.yc.readaloud.entity.OneEntity;
import com.yc.readaloud.ui.VipActivity;
import com.yc.readaloud.util.AudioRecorder;
import com.yc.readaloud.util.SpIdentify;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TwoFragment extends BaseFragment {
    private AudioRecorder audioRecorder;
    private EditText msg;
    private TwoAdapter adapter;
    private RecyclerView rlv;
    private TextView time;
    private View layout;
    /**
     * Replaced on each recording start and nulled once a recording ends.
     */
    private CountDownTimer timer;
    /**
     * Press time in milliseconds, compared in setLayoutGone to reject short presses.
     */
    private long startTime;
    /**
     * Text of the last save from this fragment, used to skip saving the same text twice in a row.
     */
    private String content;
    /**
     * Screen position of the mic button, filled on the first touch that passes the checks and then
     * reused.
     */
    private int[] location;
    private CommonDialog dialog, vipDialog;
    /**
     * Request code handed to PermissionUtils with the record-audio request.
     */
    private int code = 1104;
    /**
     * Loaded once when the fragment is created; the adapter shows this same list, so changing it
     * and notifying the adapter updates the screen.
     */
    private List<OneEntity> mData = SpIdentify.get();

    @Override
    protected int setLayout() {
        return R.layout.fragment_two;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_two_title));
        vipDialog = new CommonDialog(getActivity());
        vipDialog.setDesc("非VIP用户并且已经免费使用一次转换功能了，开通VIP无限转换哦。");
        vipDialog.setOk("前往开通");
        vipDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                startActivity(new Intent(getContext(), VipActivity.class));
            }
        });

        dialog = new CommonDialog(getActivity());
        dialog.setDesc("是否把录音转成文字？");
        dialog.setOk("转换");
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                // A null stream ends here with a toast, so no request is sent and no loading
                // layout is shown.
                ByteArrayOutputStream stream = audioRecorder.getStream();
                if (stream == null) {
                    Toaster.toast("没有录到语音哦");
                    return;
                }
                showLoadLayout();
                BaiDuUtils2.AudioToTxt(stream, new BaseHttpListener() {
                    @Override
                    public void success(Object o) {
                        // The count under "two" is recorded only on success, and the touch handler
                        // reads it to gate non-VIP users.
                        SPUtils.saveNumber("two");
                        // The result is appended after any text already typed, and the cursor
                        // moves to the end. Posting runs the edit on the UI thread. The result is
                        // cast to String, so success must deliver a String.
                        msg.post(() -> {
                            String m = msg.getText().toString();
                            msg.setText(m + (String) o);
                            msg.setSelection(msg.getText().toString().length());
                        });
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        Toaster.toast("转换失败");
                        removeLoadLayout();
                    }
                });
            }
        });


        time = (TextView) findViewById(R.id.tv_two_time);
        layout = findViewById(R.id.fl_two_qt);
        msg = (EditText) findViewById(R.id.et_two_msg);
        rlv = (RecyclerView) findViewById(R.id.rlv_two);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TwoAdapter(getContext(), mData);
        rlv.setAdapter(adapter);

        // Shared instance, released in onDestroyView.
        audioRecorder = AudioRecorder.getInstance();
    }

    @Override
    protected void initData() {
        findViewById(R.id.tv_two_save).setOnClickListener(this);
        findViewById(R.id.iv_two_fz).setOnClickListener(this);
        findViewById(R.id.iv_two_sb).setOnTouchListener((v, event) -> {
            // Returning false leaves the touch unconsumed, so no later events of this gesture
            // reach the handler until permission and login are in place.
            if (!PermissionUtils.isPermission(getActivity(), "该操作需要录音权限，用于语音转文字功能", new String[]{Manifest.permission.RECORD_AUDIO}, code)) {
                return false;
            }
            if (!SPUtils.isLogin()) {
                new LoginDialog(getActivity()).myShow();
                return false;
            }
            // Once the "two" count is non-zero, a non-VIP user gets the VIP dialog instead of a
            // recording, and the touch is consumed.
            if (SPUtils.getNumber("two") != 0) {
                if (!SPUtils.isVip()) {
                    vipDialog.myShow();
                    return true;
                }
            }
            if (location == null) {
                location = new int[2];
                v.getLocationOnScreen(location);
            }
            switch (event.getAction()) {
                // Recording starts only when the press lands inside the button bounds.
                case MotionEvent.ACTION_DOWN:
                    if ((event.getRawX() >= location[0] && event.getRawX() <= location[0] + v.getWidth())
                            && (event.getRawY() >= location[1] && event.getRawY() <= location[1] + v.getHeight())) {
                        startTime = System.currentTimeMillis();
                        layout.setVisibility(View.VISIBLE);
                        audioRecorder.startRecord();
                        setTimer();
                    }
                    break;
                // Release and cancel both end the recording.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setLayoutGone();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger off the button ends the recording
                    if ((event.getRawX() >= location[0] && event.getRawX() <= location[0] + v.getWidth())
                            && (event.getRawY() >= location[1] && event.getRawY() <= location[1] + v.getHeight())) {
                    } else {
                        setLayoutGone();
                    }
                    break;
            }
            return true;
        });
        // Tapping a history entry replaces the edit text with that entry and puts the cursor after
        // its last character.
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            msg.setText(mData.get(position).name);
            msg.setSelection(mData.get(position).name.length());
        });
    }

    private void setTimer() {
        // Cancelling any earlier timer keeps two timers from updating the label or ending a
        // recording.
        if (timer != null) {
            timer.cancel();
        }
        time.setText("1s");
        // Recording is capped at 59 s, when onFinish ends it. The label counts up: a tick at
        // millisUntilFinished = 45000 shows 60 - 45 - 1 = 14s.
        timer = new CountDownTimer(59 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time.setText((60 - ((millisUntilFinished / 1000)) - 1) + "s");
            }

            @Override
            public void onFinish() {
                setLayoutGone();
            }
        };
        timer.start();
    }

    private void setLayoutGone() {
        // Reached from release, cancel, sliding off the button and timer finish; only the first
        // of them ends a recording. The timer is nulled so a later call does not cancel it again.
        if (layout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        audioRecorder.stopRecord();
        layout.setVisibility(View.GONE);
        // A recording under 1.5 s, such as a release at 1200 ms, is already stopped but only gets
        // a hint toast; at 1500 ms or more the convert dialog opens.
        if (System.currentTimeMillis() - startTime < 1500) {
            Toaster.toast("请长按说话");
            return;
        }
        dialog.myShow();
    }

    @Override
    public void onDestroyView() {
        // Frees the shared recorder when this view goes away.
        audioRecorder.release();
        super.onDestroyView();
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_two_save:
                if (DataUtils.isEmpty(msg)) {
                    Toaster.toast("请输入内容");
                    return;
                }
                // Text equal to the last save, such as pressing save twice without editing, is not
                // stored again.
                if (msg.getText().toString().equals(content)) {
                    return;
                }
                OneEntity entity = new OneEntity();
                entity.name = msg.getText().toString();
                entity.time = DataUtils.timeToData(System.currentTimeMillis());
                // Storage and mData both insert at index 0, so the screen and the stored list
                // match without reloading.
                SpIdentify.save(entity);

                content = entity.name;
                mData.add(0, entity);
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_two_fz:
                if (DataUtils.isEmpty(msg)) {
                    return;
                }
                // Empty text is ignored silently here, unlike save, which shows a toast.
                DataUtils.copy(msg.getText().toString());
                Toaster.toast("复制成功");
                break;
        }
    }
}
