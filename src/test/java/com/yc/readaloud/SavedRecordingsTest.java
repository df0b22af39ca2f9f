package com.yc.readaloud;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.yc.readaloud.entity.OneEntity;
import com.yc.readaloud.event.FileEvent;
import com.yc.readaloud.ui.*;
import com.yc.readaloud.util.SpFile;
import java.io.File;
import java.util.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.*;

public class SavedRecordingsTest extends AppTest {
    static final int BF = R.id.iv_one_item_bf;
    RecyclerView list;
    MediaPlayer p;
    View v;

    static OneEntity saved(String n) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        var e = new OneEntity();
        e.name = n;
        e.path = File.createTempFile(n + "__", "") + "";
        SpFile.save(e);
        return e;
    }

    static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText() + "";
    }

    String click(int i, int id) {
        list.getChildAt(i).findViewById(id).performClick(); idle();
        String s = "";
        for (i = 0; i < list.getChildCount(); i++) {
            var r = list.getChildAt(i);
            s += t(r, R.id.tv_one_item_number) + t(r, R.id.tv_one_item_name) + (r.findViewById(BF).isSelected() ? "*" : "");
        }
        return s + (p.isPlaying() ? "+" : "");
    }

    String tap(int... ids) {
        String s = "";
        for (int id : ids) {
            v.findViewById(id).performClick(); idle();
            s += t(v, R.id.tv_play_msg) + (p.isPlaying() ? "+" : "");
        }
        return s;
    }

    @Test
    public void firstTab() throws Exception {
        SpFile.saveAllFile(new ArrayList<>());
        var c = buildActivity(MainActivity.class).setup();
        OneEntity a = saved("a"), b = saved("b");
        EventBus.getDefault().post(new FileEvent("保存音频文件成功")); idle();
        list = c.get().findViewById(R.id.rlv_one);
        p = getField(getField(list.getAdapter(), "utils"), "player");
        assertEquals("1b2a*+", click(1, BF));
        assertEquals("1b*2a+", click(0, BF));
        assertEquals("1b2a", click(0, BF));
        list.getChildAt(1).performClick();
        var o = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(a.path, ((List<OneEntity>) o.getSerializableExtra("data")).get(o.getIntExtra("position", 0)).path);
        click(0, BF);
        click(0, R.id.iv_one_item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(p.isPlaying() || new File(b.path).exists());
        assertEquals(a.path, SpFile.get().get(0).path);
        idle();
        assertEquals("1a*+", click(0, BF));
        c.destroy();
    }

    @Test
    public void player() throws Exception {
        var d = new ArrayList<>(List.of(saved("a"), saved("b"), saved("c")));
        var c = buildActivity(PlayActivity.class, new Intent().putExtra("data", d).putExtra("position", 1)).setup();
        v = c.get().getWindow().getDecorView();
        p = getField(c.get(), "mediaPlayer");
        assertEquals("acaa+", tap(R.id.iv_play_syq, R.id.iv_play_syq, R.id.iv_play_xyq, R.id.iv_play_bf));
        SeekBar sb = v.findViewById(R.id.sb_play);
        sb.setProgress(40);
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        assertEquals("aa+", tap(R.id.iv_play_bf, R.id.iv_play_bf));
        assertTrue(p.getCurrentPosition() >= 50000);
        assertEquals("bb+", tap(R.id.iv_play_xyq, R.id.iv_play_bf));
        assertTrue(p.getCurrentPosition() < 50000);
        c.destroy();
    }
}
