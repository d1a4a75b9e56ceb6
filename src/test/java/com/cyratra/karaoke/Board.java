/*
 * Test support: sets the app's singletons back as a new process has them, and reads back the
 * frames that the serial stand-in appended to its device file (the folder STANDIN_DEVICE_DIR).
 */
package com.cyratra.karaoke;

import com.cyratra.karaoke.settings.KaraokeController;
import com.cyratra.karaoke.settings.PreferenceStore;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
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
