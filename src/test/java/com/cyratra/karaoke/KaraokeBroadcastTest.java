package com.cyratra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyratra.karaoke.settings.KaraokeController;
import com.cyratra.utils.Entries;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KaraokeBroadcastTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private File entries;

    @Before
    public void newProcess() throws Exception {
        // Clears the controller and preference-store singletons, so a controller started by one
        // test is not found running by the next.
        Board.newProcess();
        entries = folder.getRoot();
        // The entry files are created empty, so a read of "" means the control never wrote to that
        // entry.
        Entries.pointAt(entries);
    }

    private static String lastChipCall() throws Exception {
        List<String> calls = Files.readAllLines(new File(Board.DEVICES, "pt2314").toPath());
        return calls.get(calls.size() - 1);
    }

    /**
     * Lists the action of every broadcast the app has sent, in send order.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * Stored values "02"=4 and "03"=1 come back as frames 2:4 and 3:1, and "01"=3 as 1:3. The
     * stored value "04" sends no frame here. The expected timeline is: at 0 ms a toast, running,
     * and both mutes at 0; by 100 ms the relay is on; by 500 ms the music open broadcast; by 1500
     * ms the chip is switched and two frames are sent; by 2000 ms both mutes are 1 and frame 1:3
     * is sent.
     */
    @Test
    public void openRunsItsStepsInTimeOrder() throws Exception {
        app.getSharedPreferences("karaoke", Context.MODE_PRIVATE).edit()
                .putInt("01", 3).putInt("02", 4).putInt("03", 1).putInt("04", 0).commit();
        // Taken before the broadcast, so only frames caused by this open are read.
        long mark = Board.mark();
        app.sendBroadcast(new Intent("intent.karaoke.open"));
        // idle() runs only tasks already due, so the delayed steps have not run yet and the relay
        // entry is still unwritten.
        main.idle();
        assertEquals(app.getString(R.string.open_karaoke_ing), ShadowToast.getTextOfLatestToast());
        assertTrue(KaraokeController.getInstance(app).isRunning());
        assertEquals("0", Entries.read(entries, "MUTE1"));
        assertEquals("0", Entries.read(entries, "MUTE2"));
        assertEquals("", Entries.read(entries, "RL_ONOFF"));

        main.idleFor(Duration.ofMillis(100));
        assertEquals("1", Entries.read(entries, "RL_ONOFF"));
        assertFalse(broadcasts().contains("music_intent.karaoke.open"));
        main.idleFor(Duration.ofMillis(400));
        assertTrue(broadcasts().contains("music_intent.karaoke.open"));

        main.idleFor(Duration.ofMillis(1000));
        assertEquals("audioSwtich 2 2 0 0", lastChipCall());
        // Compared as sets, because each frame is written on its own thread and their order is not
        // fixed.
        assertEquals(new HashSet<>(Arrays.asList("2:4", "3:1")), new HashSet<>(Board.frames(mark, 2)));
        assertEquals("0", Entries.read(entries, "MUTE1"));

        // A new mark, so only the frame from the final step is read.
        mark = Board.mark();
        main.idleFor(Duration.ofMillis(500));
        assertEquals("1", Entries.read(entries, "MUTE1"));
        assertEquals("1", Entries.read(entries, "MUTE2"));
        assertEquals(Arrays.asList("1:3"), Board.frames(mark, 1));
    }

    /**
     * A full two-second open runs before the close. The close then acts at once, except for the
     * relay, which still reads 1 until 10 ms later.
     */
    @Test
    public void closeSwitchesBackAndStops() throws Exception {
        app.sendBroadcast(new Intent("intent.karaoke.open"));
        main.idleFor(Duration.ofSeconds(2));
        app.sendBroadcast(new Intent("intent.karaoke.close"));
        main.idle();
        assertFalse(KaraokeController.getInstance(app).isRunning());
        assertEquals("audioSwtich 3 2 0 0", lastChipCall());
        assertTrue(broadcasts().contains("music_intent.karaoke.close"));
        assertEquals("1", Entries.read(entries, "RL_ONOFF"));
        main.idleFor(Duration.ofMillis(10));
        assertEquals("0", Entries.read(entries, "RL_ONOFF"));
    }

    /**
     * Closing 1 s into the open means that after two more seconds none of the later open steps has
     * run. The mute stays 0, the chip's last call is the close's input 3, and no frames follow the
     * mark.
     */
    @Test
    public void closeWithinTwoSecondsDropsTheOpenStepsLeft() throws Exception {
        app.sendBroadcast(new Intent("intent.karaoke.open"));
        main.idleFor(Duration.ofSeconds(1));
        long mark = Board.mark();
        app.sendBroadcast(new Intent("intent.karaoke.close"));
        main.idleFor(Duration.ofSeconds(2));
        assertEquals("0", Entries.read(entries, "RL_ONOFF"));
        assertEquals("0", Entries.read(entries, "MUTE1"));
        assertEquals("audioSwtich 3 2 0 0", lastChipCall());
        assertEquals(0, Board.frames(mark, 0).size());
    }

    /**
     * onReceive is called directly with an unknown action. Two seconds later nothing at all has
     * happened: no toast, no broadcast, no entry write and no frame.
     */
    @Test
    public void anotherActionChangesNothing() throws Exception {
        long mark = Board.mark();
        new KaraokeBroadcast().onReceive(app, new Intent("intent.karaoke.other"));
        main.idleFor(Duration.ofSeconds(2));
        assertFalse(KaraokeController.getInstance(app).isRunning());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(broadcasts().isEmpty());
        assertEquals("", Entries.read(entries, "MUTE1"));
        assertEquals("", Entries.read(entries, "RL_ONOFF"));
        assertEquals(0, Board.frames(mark, 0).size());
    }
}
