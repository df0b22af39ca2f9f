/*
 * Tests the saved recordings list on the first tab and in PlayActivity. saved creates an empty
 * file in the audio folder, records it through SpFile, and makes Robolectric's media player report
 * a 125 s track for every source. click and tap return a compact string of what the screen shows
 * after each click. That lets one assertEquals check row order, the selected play button and
 * whether the shared MediaPlayer is playing.
 */
package com.yc.readaloud;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.yc.basis.utils.File10Util;
import com.yc.readaloud.entity.OneEntity;
import com.yc.readaloud.event.FileEvent;
import com.yc.readaloud.ui.*;
import com.yc.readaloud.util.SpFile;
import java.io.File;
import java.io.IOException;
import java.util.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

public class SavedRecordingsTest extends AppTest {
    static final int BF = R.id.iv_one_item_bf;
    RecyclerView list;
    MediaPlayer player;
    View screen;

    static OneEntity saved(String name) throws Exception {
        // Every data source gets a 125000 ms duration, so the empty files can be prepared and
        // played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        var entity = new OneEntity();
        entity.name = name;
        File file = new File(File10Util.getBasePath("audio"), name);
        file.createNewFile();
        entity.path = file.getPath();
        SpFile.save(entity);
        return entity;
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText() + "";
    }

    /**
     * The result is number plus name for each row, "*" after a row whose play button is selected,
     * and "+" at the end while the player runs. For example, "1b2a*+" means b is row 1, a is row
     * 2, and a is playing.
     */
    String click(int i, int id) {
        list.getChildAt(i).findViewById(id).performClick(); idle();
        String shown = "";
        for (i = 0; i < list.getChildCount(); i++) {
            var row = list.getChildAt(i);
            shown += text(row, R.id.tv_one_item_number) + text(row, R.id.tv_one_item_name) + (row.findViewById(BF).isSelected() ? "*" : "");
        }
        return shown + (player.isPlaying() ? "+" : "");
    }

    /**
     * For each id, this clicks it and appends the track label, plus "+" while playing.
     */
    String tap(int... ids) {
        String shown = "";
        for (int id : ids) {
            screen.findViewById(id).performClick(); idle();
            shown += text(screen, R.id.tv_play_msg) + (player.isPlaying() ? "+" : "");
        }
        return shown;
    }

    @Test
    public void firstTab() throws Exception {
        // The saved list is emptied first, so only the two files saved below appear.
        SpFile.saveAllFile(new ArrayList<>());
        var controller = buildActivity(MainActivity.class).setup();
        OneEntity a = saved("a"), b = saved("b");
        // The event makes the first tab reload its list. b was saved last, so it is listed first.
        EventBus.getDefault().post(new FileEvent("保存音频文件成功")); idle();
        list = controller.get().findViewById(R.id.rlv_one);
        // The rows drive the player owned by the adapter's helper, read here by reflection.
        player = getField(getField(list.getAdapter(), "utils"), "player");
        // Tapping row 1 (a) starts a. Tapping row 0 (b) moves the selection and playback to b.
        // Tapping b again stops it and clears the mark.
        assertEquals("1b2a*+", click(1, BF));
        assertEquals("1b*2a+", click(0, BF));
        assertEquals("1b2a", click(0, BF));
        // Tapping the row opens the player with the whole list, and the position in that list must
        // point at a.
        list.getChildAt(1).performClick();
        var intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(a.path, ((List<OneEntity>) intent.getSerializableExtra("data")).get(intent.getIntExtra("position", 0)).path);
        // b is playing when deleted. Confirming must stop the player, remove the file and leave a
        // first in SpFile.
        click(0, BF);
        click(0, R.id.iv_one_item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(player.isPlaying() || new File(b.path).exists());
        assertEquals(a.path, SpFile.get().get(0).path);
        idle();
        // After the refresh, a is the only row and is numbered 1.
        assertEquals("1a*+", click(0, BF));
        controller.destroy();
    }

    @Test
    public void player() throws Exception {
        var entries = new ArrayList<>(List.of(saved("a"), saved("b"), saved("c")));
        // Playback starts at position 1, which is b.
        var controller = buildActivity(PlayActivity.class, new Intent().putExtra("data", entries).putExtra("position", 1)).setup();
        screen = controller.get().getWindow().getDecorView();
        player = getField(controller.get(), "mediaPlayer");
        // From b, previous gives a and previous again wraps to c. Next then wraps back to a, and
        // play starts a, giving "a" + "c" + "a" + "a+".
        assertEquals("acaa+", tap(R.id.iv_play_syq, R.id.iv_play_syq, R.id.iv_play_xyq, R.id.iv_play_bf));
        SeekBar seekBar = screen.findViewById(R.id.sb_play);
        // The check below expects a progress of 40 to land at 50 s or later of the 125 s track,
        // which is 40 percent of it.
        seekBar.setProgress(40);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Two play taps pause and then resume a.
        assertEquals("aa+", tap(R.id.iv_play_bf, R.id.iv_play_bf));
        assertTrue(player.getCurrentPosition() >= 50000);
        // Moving to the next track starts it near the beginning, before 50 s.
        assertEquals("bb+", tap(R.id.iv_play_xyq, R.id.iv_play_bf));
        assertTrue(player.getCurrentPosition() < 50000);
        // Preparing c now throws. Both failed play attempts must leave no loading overlay, and
        // exactly two toasts are shown by the end of the test.
        ShadowMediaPlayer.addException(DataSource.toDataSource(entries.get(2).path), new IOException());
        tap(R.id.iv_play_xyq, R.id.iv_play_bf);
        assertNull(screen.findViewById(R.id.fl_basis_load));
        tap(R.id.iv_play_bf);
        assertEquals(2, ShadowToast.shownToastCount());
        controller.destroy();
        // After destroy, the activity's handler must hold no pending message with what 1.
        assertFalse(((Handler) getField(controller.get(), "handler")).hasMessages(1));
    }
}
