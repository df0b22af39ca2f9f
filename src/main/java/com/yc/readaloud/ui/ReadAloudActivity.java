/*
 * Text-to-speech screen: text typed into msg, or recognized from an image passed as "photo", is
 * synthesized through the inherited speak in chunks of at most 50 characters. onSaveFinish then
 * turns the result into a wav file that is either played or saved and shared. content holds the
 * text the current audio was made from and path holds the file; the play and save buttons reuse
 * that file while the text is unchanged and synthesize again otherwise. Picking another voice or
 * rate clears both, and isSave tells onSaveFinish and onPrepared which flow started the synthesis.
 */
package com.yc.readaloud.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.readaloud.R;
import com.yc.readaloud.baidu.http.BaiDuUtils;
import com.yc.readaloud.dialog.LoginDialog;
import com.yc.readaloud.dialog.RateDialog;
import com.yc.readaloud.entity.IconType;
import com.yc.readaloud.entity.OneEntity;
import com.yc.readaloud.event.FileEvent;
import com.yc.readaloud.util.SpFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class ReadAloudActivity extends TtsBasisKxActivity implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    private EditText msg;
    private ImageView userIcon;
    private TextView userName;
    private ImageView bf;
    private MediaPlayer player;


    private RateDialog dialog;
    /**
     * Request code for the voice picker; onActivityResult accepts only results that carry it.
     */
    private int code = 1101;
    private CommonDialog vipDialog;


    private String path;
    private String content = "";
    /**
     * true when the title's save button started the synthesis, false when the play button did.
     */
    private boolean isSave = false;


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_read_aloud);

        vipDialog = new CommonDialog(this);
        vipDialog.setDesc("非VIP用户转换的文字不能超过15个字，开通VIP无限转换哦。");
        vipDialog.setOk("前往开通");
        vipDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                startActivity(new Intent(getApplicationContext(), VipActivity.class));
            }
        });

        dialog = new RateDialog(this);
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object type) {

                // A new rate invalidates the cached audio: playback stops and rewinds, and content
                // and path are emptied so the next tap synthesizes again. Choosing the current
                // rate changes nothing.
                int speakingRate = (int) type;
                if (ReadAloudActivity.this.speakingRate != speakingRate) {
                    ReadAloudActivity.this.speakingRate = speakingRate;
                    content = "";
                    player.pause();
                    player.seekTo(0);
                    bf.setSelected(false);
                    path = "";
                }
            }
        });

        //获取全局内容过来的图片-直接跳转过来的图片
        String img = getIntent().getStringExtra("photo");
        if (!DataUtils.isEmpty(img)) {
            showLoadLayout();
            // The recognized text is set through msg.post so it runs on the main thread, and the
            // cursor is moved to the end of the text.
            BaiDuUtils.ImageToTxt(img, new BaseHttpListener() {
                @Override
                public void success(Object o) {
                    msg.post(() -> {
                        msg.setText((String) o);
                        msg.setSelection(msg.getText().toString().length());
                    });
                    removeLoadLayout();
                }

                @Override
                public void error(String msg) {
                    removeLoadLayout();
                }
            });
        }


        msg = findViewById(R.id.et_read_aloud);
        userIcon = findViewById(R.id.iv_read_aloud_zb);
        userName = findViewById(R.id.tv_read_aloud_zb);
        bf = findViewById(R.id.iv_read_aloud_bf);

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }


    @Override
    protected void onSaveFinish() {
        // The editor is covered by the loading view while synthesizing, so it still holds the
        // text this audio was made from. From here on path names the wav file, which both
        // rightSave and the player read.
        content = msg.getText().toString();
        path = saveListener.getSavePath();
        // For example, a path ending in "/a.pcm" becomes one ending in "/a.wav", and the converted
        // audio is written to that new path.
        String newPath = path.replaceAll(".pcm", ".wav");
        pcmToWavUtil.pcmToWav(path, newPath);
        path = newPath;

        // In the save flow the file is stored and shared first; it is still prepared below, but
        // onPrepared does not start it.
        if (isSave) {
            rightSave();
        }

        try {
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            removeLoadLayout();
            Toaster.toast("播放错误");
        }
    }

    @Override
    protected void initData() {

        bf.setOnClickListener(this);

        titleLayout.setRightTvClick(view -> {
            // Save reuses the existing wav only while the editor text still equals content;
            // otherwise it synthesizes first, and onSaveFinish then calls rightSave.
            if (DataUtils.isEmpty(msg)) {
                Toaster.toast("请先输入文字");
                return;
            }

            if (!content.equals(msg.getText().toString())) {
                isSave = true;

                awaitTts();
                saveListener.initFile();

                saveKxAudio();
            } else {
                showLoadLayout();
                rightSave();
            }
        });
    }

    /**
     * Copies the wav at path into the "audio" save location under the name taken from the last "/"
     * onward, so "/x/y/a.wav" gives "/a.wav". Every outcome removes the loading layer shown
     * earlier in the flow.
     */
    private void rightSave() {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(new File(path));
            File10Util.saveFile("audio"
                    , path.substring(path.lastIndexOf("/")),
                    inputStream, new BaseDownloadCallBack() {
                        @Override
                        public void success(String msg) {
                            // Inside these callbacks msg is the saved file's path string, not the
                            // EditText. The entry records the spoken text as its name and the
                            // voice name plus the current time as its time. A FileEvent is then
                            // posted on the default EventBus, and the file is offered for sharing.
                            OneEntity oneEntity = new OneEntity();
                            oneEntity.path = msg;
                            oneEntity.name = content;
                            oneEntity.time = iconType.name + "    " + DataUtils.timeToData(System.currentTimeMillis());
                            SpFile.save(oneEntity);

                            EventBus.getDefault().post(new FileEvent("保存音频文件成功"));

                            SystemShareUtils.shareFile(msg);

                            removeLoadLayout();

                            Toaster.toast("保存成功");
                        }

                        @Override
                        public void progress(int progress) {

                        }

                        @Override
                        public void failed() {
                            removeLoadLayout();
                            Toaster.toast("保存失败");
                        }
                    });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            removeLoadLayout();
            Toaster.toast("保存失败");
        }
    }

    private void saveKxAudio() {

        // Synthesis needs a logged-in user, and users without VIP are limited to texts shorter
        // than 20 characters. Failing either check shows a dialog, and nothing is spoken.
        if (!SPUtils.isLogin()) {
            new LoginDialog(this).myShow();
            return;
        }

        if (!SPUtils.isVip() && msg.getText().toString().length() >= 20) {
            vipDialog.myShow();
            return;
        }

        showLoadLayout();
        String text = msg.getText().toString();

        // number and count are inherited state that is reset for this run; count ends up equal to
        // the number of speak calls.
        number = 0;
        count = 0;

        // speak the text in chunks of at most 50 characters
        boolean isFor = true;
        // A 120-character text is spoken as parts of 50, 50 and 20 characters, leaving count at 3;
        // a text of 50 characters or fewer takes one call.
        while (isFor) {
            count++;
            isFor = text.length() > 50;
            if (isFor) {
                speak(text.substring(0, 50));
                text = text.substring(50);
            } else {
                speak(text);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == code && resultCode == RESULT_OK) {
            // The picked voice replaces iconType, and, as with a rate change, the cached audio is
            // dropped so the next play or save synthesizes again.
            iconType = (IconType) data.getSerializableExtra("IconType");
            userIcon.setImageResource(iconType.icon);
            userName.setText(iconType.name);
            content = "";
            player.pause();
            player.seekTo(0);
            bf.setSelected(false);
            path = "";
        }
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.ll_read_aloud_zb:
                startActivityForResult(new Intent(getApplicationContext(), AnchorActivity.class)
                        , code);
                break;
            case R.id.ll_read_aloud_ys:
                dialog.myShow();
                break;
            case R.id.iv_read_aloud_bf:

                if (DataUtils.isEmpty(msg)) {
                    Toaster.toast("请先输入文字");
                    return;
                }

                // Changed text is synthesized and played once prepared; unchanged text just
                // toggles between pausing and resuming the loaded file.
                if (!content.equals(msg.getText().toString())) {
                    isSave = false;
                    awaitTts();
                    saveListener.initFile();
                    saveKxAudio();
                } else {
                    bf.setSelected(!bf.isSelected());

                    if (!bf.isSelected()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Only the button is reset, so the next tap with unchanged text starts the completed file
        // again.
        bf.setSelected(false);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        MyLog.i("播放错误  ");
        removeLoadLayout();
        Toaster.toast("播放错误");
        // Returning true marks the error as handled, so onCompletion is not called for it.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The synthesizer is released first, so no finished synthesis reaches the player after this.
        super.onDestroy();
        player.release();
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // In the save flow the prepared file is left stopped, and rightSave's callbacks remove the
        // loading layer instead.
        if (!isSave) {
            player.start();
            bf.setSelected(true);
            removeLoadLayout();
        }
    }
}
