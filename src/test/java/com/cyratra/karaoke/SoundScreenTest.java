/*
 * Tests the sound screen as launched by Board.launch, after karaoke has opened. The list has two
 * group headers at rows 0 and 6 that show and hide rows, single-pick rows in two groups, and
 * on/off options at rows 12 to 14. Below the list sit eight vertical sliders and a Reset button.
 * Each action is checked three ways: by the serial frames it writes, by the value kept in the
 * "karaoke" preferences, and by the circle image drawn. Later tests check how resume, recreate and
 * a new process bring that state back.
 */
package com.cyratra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundScreenTest {
    /**
     * Circle images a row can be drawn with, compared by resource id.
     */
    private static final int ON = R.mipmap.recycler_item_circle_on;
    private static final int OFF = R.mipmap.recycler_item_circle_off;
    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    /**
     * Each value is kept under its frame command as two hex digits. Examples are command 1 under
     * "01", command 8 under "08" and command 11 under "0B".
     */
    private SharedPreferences stored;

    @Before
    public void launch() throws Exception {
        screen = Board.launch();
        activity = screen.get();
        stored = activity.getSharedPreferences("karaoke", Context.MODE_PRIVATE);
    }

    /**
     * Idling the main looper lets posted work run before the frames are read. With frames at 0, it
     * returns whatever arrived during Board's short settle.
     */
    private List<String> click(int position, int frames) throws Exception {
        long mark = Board.mark();
        Board.row(activity, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Board.frames(mark, frames);
    }

    private int circle(int position) {
        return Board.image(activity, position, R.id.circle_image);
    }

    /**
     * Takes an index from 1 to 8, the same order as StartTest.SLIDERS.
     */
    private SeekBar slider(int index) {
        return activity.findViewById(StartTest.SLIDERS[index - 1]);
    }

    /**
     * Each header is clicked twice. The first click shows its five rows with the arrow on. The
     * second hides them with the arrow off. Neither click sends a frame.
     */
    @Test
    public void groupHeadersShowAndHideTheirRowsAndSendNothing() throws Exception {
        for (int header : new int[] {0, 6}) {
            assertEquals(0, click(header, 0).size());
            assertEquals(R.mipmap.receiving_arrow_on, Board.image(activity, header, R.id.arrowhead_image));
            for (int row = header + 1; row <= header + 5; row++) {
                assertEquals(View.VISIBLE, Board.row(activity, row).getVisibility());
            }
            assertEquals(0, click(header, 0).size());
            assertEquals(R.mipmap.receiving_arrow_off, Board.image(activity, header, R.id.arrowhead_image));
            assertEquals(View.GONE, Board.row(activity, header + 1).getVisibility());
        }
    }

    /**
     * In the first group, row 3 is pick 2 (the pick is the row minus 1), sending 1:2. In the
     * second group, row 9 is pick 2 (the pick is the row minus 7), sending 2:2. A pick turns off
     * only the old pick in its own group; the other group's circle stays on.
     */
    @Test
    public void picksInEachGroupSendStoreAndDrawOnlyTheNewPickOn() throws Exception {
        assertEquals(Arrays.asList("1:2"), click(3, 1));
        assertEquals(2, stored.getInt("01", -1));
        assertEquals(ON, circle(3));
        assertEquals(OFF, circle(2));
        assertEquals(ON, circle(7));

        assertEquals(Arrays.asList("2:2"), click(9, 1));
        assertEquals(2, stored.getInt("02", -1));
        assertEquals(ON, circle(9));
        assertEquals(OFF, circle(7));
        assertEquals(ON, circle(3));
    }

    /**
     * Rows 12, 13 and 14 map to commands 3, 4 and 5 (the row minus 9), stored under "03" to "05".
     * Each click flips the option and sends the new state.
     */
    @Test
    public void optionsSwitchOnThenOffAndDrawTheStateSent() throws Exception {
        for (int row = 12; row <= 14; row++) {
            int command = row - 9;
            String key = "0" + command;
            assertEquals(Arrays.asList(command + ":1"), click(row, 1));
            assertEquals(1, stored.getInt(key, -1));
            assertEquals(ON, circle(row));
            assertEquals(Arrays.asList(command + ":0"), click(row, 1));
            assertEquals(0, stored.getInt(key, -1));
            assertEquals(OFF, circle(row));
        }
    }

    /**
     * Slider 8 uses command 11. A touch at y=0 is past the top, so the fraction clamps to 1 and
     * gives the maximum, 10. A touch at y=height is at or below the bottom, so it clamps to 0.
     */
    @Test
    public void draggingASliderSendsAndStoresItsValue() throws Exception {
        SeekBar slider = slider(8);
        long mark = Board.mark();
        long time = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 0, 0));
        assertEquals(10, slider.getProgress());
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 1, slider.getHeight(), 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, slider.getHeight(), 0));
        assertEquals(0, slider.getProgress());
        assertEquals(new HashSet<>(Arrays.asList("11:10", "11:0")), new HashSet<>(Board.frames(mark, 2)));
        assertEquals(0, stored.getInt("0B", -1));
    }

    /**
     * Slider 2 is moved away from 5 first, so Reset has a change to undo. Frames are compared as a
     * set, so the test does not depend on whether a command is sent more than once.
     */
    @Test
    public void resetPutsEverySliderAtFive() throws Exception {
        slider(2).setProgress(9);
        long mark = Board.mark();
        activity.findViewById(R.id.sound_initial_bt).performClick();
        for (int i = 1; i <= 8; i++) {
            assertEquals(5, slider(i).getProgress());
        }
        assertEquals(new HashSet<>(Arrays.asList("6:5", "7:5", "8:5", "9:5", "10:5", "12:5", "13:5", "11:5")),
                new HashSet<>(Board.frames(mark, 9)));
        assertEquals(5, stored.getInt("07", -1));
    }

    /**
     * The stored "08" is changed while the screen is paused. Resuming must both redraw slider 3 at
     * 7 and resend all nine values, including 8:7.
     */
    @Test
    public void resumeWhileRunningPutsBackAndResendsStoredSliders() throws Exception {
        screen.pause();
        stored.edit().putInt("08", 7).commit();
        long mark = Board.mark();
        screen.resume();
        assertEquals(7, slider(3).getProgress());
        List<String> frames = Board.frames(mark, 9);
        assertEquals(9, frames.size());
        assertTrue(frames.containsAll(Arrays.asList("8:7", "6:5", "11:5")));
    }

    /**
     * The recreated activity is a new instance, so this checks that reopening restores slider 1
     * from the stored "06" on that new screen.
     */
    @Test
    public void aRecreatedScreenGetsTheSlidersThatReopeningRestores() throws Exception {
        screen.recreate();
        activity = screen.get();
        stored.edit().putInt("06", 8).commit();
        activity.sendBroadcast(new Intent("intent.karaoke.close"));
        activity.sendBroadcast(new Intent("intent.karaoke.open"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(8, slider(1).getProgress());
    }

    /**
     * Row 4, row 10 and option row 13 are picked, and slider 6 is set to 2. After a new process,
     * only those three rows are drawn on. Header row 6 is skipped in the check. The slider is only
     * checked after the opening's two seconds have passed.
     */
    @Test
    public void aNewProcessBringsBackPicksOptionsAndSliders() throws Exception {
        click(4, 1);
        click(10, 1);
        click(13, 1);
        slider(6).setProgress(2);

        Board.newProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int row = 1; row < 15; row++) {
            if (row != 6) {
                assertEquals("row " + row, row == 4 || row == 10 || row == 13 ? ON : OFF, circle(row));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, slider(6).getProgress());
    }
}
