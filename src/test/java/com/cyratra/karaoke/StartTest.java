/*
 * Launches the main screen in a new process with no stored values. It checks the screen's starting
 * state: 15 list rows, eight sliders at 5, the Reset label, and default picks on rows 2 and 7. It
 * then checks that karaoke is running at once and that ten opening frames follow within two
 * seconds.
 */
package com.cyratra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.cyratra.karaoke.settings.KaraokeController;
import com.cyratra.karaoke.view.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Slider ids in screen order; SoundScreenTest indexes this from 1.
     */
    static final int[] SLIDERS = {R.id.sound_seekbar1, R.id.sound_seekbar2, R.id.sound_seekbar3, R.id.sound_seekbar4,
            R.id.sound_seekbar5, R.id.sound_seekbar6, R.id.sound_seekbar7, R.id.sound_seekbar8};

    @Test
    public void launchShowsTheSoundScreenAndOpensKaraoke() throws Exception {
        Board.newProcess();
        // Marked before setup, because opening starts while the activity is being set up.
        long mark = Board.mark();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.classify_sound);
        assertEquals(15, list.getAdapter().getItemCount());
        for (int id : SLIDERS) {
            assertEquals(5, ((VerticalSeekBar) activity.findViewById(id)).getProgress());
        }
        assertEquals("Reset", ((Button) activity.findViewById(R.id.sound_initial_bt)).getText().toString());
        // no stored picks: "01" counts as 1 (row 2) and "02" as 0 (row 7)
        for (int row = 1; row < 12; row++) {
            // Row 6 is the second group's header and has no circle.
            if (row != 6) {
                assertEquals("row " + row, row == 2 || row == 7 ? R.mipmap.recycler_item_circle_on
                        : R.mipmap.recycler_item_circle_off, Board.image(activity, row, R.id.circle_image));
            }
        }
        // True before any virtual time passes, so the running state is set at launch and not by a
        // delayed step.
        assertTrue(KaraokeController.getInstance(activity).isRunning());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> frames = Board.frames(mark, 10);
        assertEquals(10, frames.size());
        // The two default picks are sent as 2:0 and 1:1, and the eight sliders as 5. The slider
        // commands are 6 to 13.
        assertTrue(frames.containsAll(Arrays.asList("2:0", "1:1", "6:5", "7:5", "8:5", "9:5", "10:5", "12:5", "13:5", "11:5")));
    }
}
