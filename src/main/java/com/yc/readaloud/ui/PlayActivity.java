/*
 * Plays a list of saved audio entries received through the intent as "data", starting at
 * "position". One MediaPlayer is reused for every track: start() loads the current entry's path
 * asynchronously unless url already names it, and onPrepared records the duration and starts
 * playback. The previous and next buttons move position around the list and clear url, so the next
 * play tap reloads. A Handler message that posts itself again refreshes the seek bar and elapsed
 * time once a second until onDestroy removes it.
 */
package com.yc.readaloud.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.MediaPlayerUtils;
import com.yc.basis.utils.Toaster;
import com.yc.readaloud.R;
import com.yc.readaloud.entity.OneEntity;

import java.util.ArrayList;

public class PlayActivity extends BasisBaseActivity implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {


    private TextView msg;
    private TextView start;
    private TextView end;
    private SeekBar seekBar;
    private ImageView bf;

    private MediaPlayer mediaPlayer;

    private ArrayList<OneEntity> mData = new ArrayList<>();
    /**
     * Index into mData of the current entry; the navigation buttons keep it between 0 and size -
     * 1.
     */
    private int position;

    /**
     * Duration in ms of the loaded track. A value of 0 means not yet known, and the refresh loop
     * then shows zero progress.
     */
    private int totalTime;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_play);

        msg = findViewById(R.id.tv_play_msg);
        start = findViewById(R.id.tv_play_start);
        end = findViewById(R.id.tv_play_end);
        seekBar = findViewById(R.id.sb_play);
        bf = findViewById(R.id.iv_play_bf);


        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // handler is set by its field initializer during construction, so it already exists here;
        // this first message starts the once-a-second loop.
        handler.sendEmptyMessage(1);

        mData = (ArrayList<OneEntity>) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position",0);
    }


    @Override
    protected void initData() {
        bf.setOnClickListener(this);
        titleLayout.setRightTvClick(view -> SystemShareUtils.shareFile(mData.get(position).path));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar view) {
                // For example, a 200000 ms track with the bar at 25 seeks to 50000 ms.
                if (mediaPlayer != null) {
                    // progress is a percentage of the duration
                    mediaPlayer.seekTo(mediaPlayer.getDuration() * view.getProgress() / 100);
                }
            }
        });

        msg.setText(mData.get(position).name);
    }

    @Override
    protected void onDestroy() {
        // Stops the once-a-second refresh. Exceptions from release are ignored so
        // super.onDestroy still runs.
        handler.removeMessages(1);
        try {
            mediaPlayer.release();
        }catch (Exception e){

        }

        super.onDestroy();
    }

    /**
     * Path currently loaded into mediaPlayer; null or "" makes start() load the current entry
     * again.
     */
    private  String url;
    private void start(){
        try {

            // The same track is already loaded (paused or completed), so it resumes without
            // preparing again.
            if (mData.get(position).path.equals(url)){
                mediaPlayer.start();
                return;
            }
            showLoadLayout();
            url = mData.get(position).path;
            // The new track's duration is unknown until onPrepared sets it.
            totalTime = 0;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        }catch (Exception e){
            e.printStackTrace();
            // Not loaded: the next tap tries this track again.
            url = null;
            removeLoadLayout();
            Toaster.toast("播放错误");
        }
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_bf:

                if (mediaPlayer.isPlaying()) {
                    bf.setSelected(false);
                    mediaPlayer.pause();
                } else {
                    bf.setSelected(true);
                    start();
                }
                break;
            case R.id.iv_play_syq:

                // Wraps from the first entry to the last, so with 5 entries position 0 becomes 4.
                // The check below matters only for an empty list, where size - 1 is -1.
                if (position == 0){
                    position = mData.size() - 1;
                }else {
                    position -= 1;
                }

                if (position < 0){
                    position = 0;
                }
                // Clearing url makes the next play tap load the newly selected entry; both labels
                // show 00:00 until it is prepared.
                url = "";
                msg.setText(mData.get(position).name);
                mediaPlayer.pause();
                start.setText("00:00");
                end.setText("00:00");
                break;
            case R.id.iv_play_xyq:

                // Wraps from the last entry back to the first; the bound check below matters only
                // for an empty list.
                if (position == mData.size() - 1){
                    position = 0;
                }else {
                    position += 1;
                }

                if (position >= mData.size()){
                    position = mData.size() - 1;
                }
                url = "";
                msg.setText(mData.get(position).name);
                mediaPlayer.pause();
                start.setText("00:00");
                end.setText("00:00");
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                    if (totalTime <= 0) {
                        seekBar.setProgress(0);
                    } else {
                        // Progress is a percentage: 30000 ms into a 120000 ms track gives 25.
                        seekBar.setProgress(mediaPlayer.getCurrentPosition() * 100 / totalTime);
                    }

                    start.setText(MediaPlayerUtils.calculateTime(mediaPlayer.getCurrentPosition() / 1000));
                }
            }catch (Exception e){

            }

            // Posting again here keeps the loop alive even when the player threw above; onDestroy
            // removes the pending message to stop it.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Only the button and bar are reset. url is kept, so the next tap starts the same track
        // again.
        bf.setSelected(false);
        seekBar.setProgress(0);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Toaster.toast("播放错误");
        removeLoadLayout();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }




    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        // start() zeroes totalTime for each newly loaded track, so this comparison refreshes the
        // duration and end label for it.
        if (totalTime != mediaPlayer.getDuration()) {
            totalTime = mediaPlayer.getDuration();
            end.setText(MediaPlayerUtils.calculateTime(mediaPlayer.getDuration() / 1000));
        }

        mediaPlayer.start();
        removeLoadLayout();

    }

}
