/*
 * Checks the main screen's three bottom tabs. Clicking a tab must show only that tab's fragment,
 * give it the selected top icon and the main color, and give the other two the plain icon and grey
 * text.
 */
package com.yc.readaloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.yc.readaloud.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void tabsShowTheirFragmentAndMarkTheTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        int[] tabs = {R.id.tv_main_one, R.id.tv_main_two, R.id.tv_main_three};
        // Each id here is found only inside one tab's fragment, so a null lookup shows that
        // fragment is not attached.
        int[] views = {R.id.rlv_one, R.id.et_two_msg, R.id.tv_me_login};
        int[] on = {R.drawable.wzld_s, R.drawable.yyzwz_s, R.drawable.wode_s};
        int[] off = {R.drawable.wzld, R.drawable.yyzwz, R.drawable.wode};
        // The loop ends on tab 0 again, so switching back from the last tab is checked too.
        for (int shown : new int[]{0, 1, 2, 0}) {
            activity.findViewById(tabs[shown]).performClick();
            for (int i = 0; i < 3; i++) {
                TextView tab = activity.findViewById(tabs[i]);
                assertEquals("文字朗读 语音转文字 我的".split(" ")[i], tab.getText().toString());
                // Index 1 of the compound drawables is the top one. Its shadow reports which
                // drawable resource created it.
                assertEquals(i == shown ? on[i] : off[i],
                        shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
                assertEquals(activity.getColor(i == shown ? R.color.main_color : R.color.color_AAAAAA),
                        tab.getCurrentTextColor());
                if (i == shown) {
                    assertNotNull(activity.findViewById(views[i]));
                } else {
                    assertNull(activity.findViewById(views[i]));
                }
            }
        }
    }
}
