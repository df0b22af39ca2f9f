package com.yc.basis.utils;

import android.media.MediaPlayer;

/**
 * One player for a list of files: initUrl plays a file from its start, pause stops it there.
 */
public class MediaPlayerUtils {
    private final MediaPlayer player = new MediaPlayer();

    public MediaPlayerUtils() {
        player.setOnPreparedListener(MediaPlayer::start);
    }

    public void initUrl(String path) {
        try {
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            MyLog.e("initUrl " + e);
            Toaster.toast("播放错误");
        }
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /** Seconds as "mm:ss". */
    public static String calculateTime(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
