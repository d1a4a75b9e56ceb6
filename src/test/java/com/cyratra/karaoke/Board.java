/*
 * Test support: sets the app's singletons back as a new process has them, and reads back the
 * frames that the serial stand-in appended to its device file (the folder STANDIN_DEVICE_DIR).
 */
package com.cyratra.karaoke;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyratra.karaoke.settings.KaraokeController;
import com.cyratra.karaoke.settings.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public final class Board {
    public static final File DEVICES = new File(System.getenv("STANDIN_DEVICE_DIR"));
    public static final File SERIAL = new File(DEVICES, "ttyAMA4");

    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {KaraokeController.class, PreferenceStore.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** A new process launching MainActivity, once karaoke has opened and its ten frames are written. */
    public static ActivityController<MainActivity> launch() throws Exception {
        newProcess();
        long mark = mark();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        frames(mark, 10);
        return activity;
    }

    public static View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.classify_sound);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The resource that a row's image (circle_image or arrowhead_image) was drawn from. */
    public static int image(MainActivity activity, int position, int imageId) {
        ImageView image = row(activity, position).findViewById(imageId);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    public static long mark() {
        return SERIAL.length();
    }

    /** Waits for count frames after mark (each write runs on its own thread) and returns them as "command:value". */
    public static List<String> frames(long mark, int count) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (SERIAL.length() < mark + 4L * count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        List<String> frames = new ArrayList<>();
        try (RandomAccessFile in = new RandomAccessFile(SERIAL, "r")) {
            in.seek(mark);
            byte[] frame = new byte[4];
            while (in.read(frame) == 4) {
                frames.add(frame[1] + ":" + frame[2]);
            }
        }
        return frames;
    }
}
