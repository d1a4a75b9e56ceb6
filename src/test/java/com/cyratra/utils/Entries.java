/*
 * Test support: the /proc entries cannot exist here, so the device controls' files are pointed at
 * files of the same names in a folder, where what they write can be read back.
 */
package com.cyratra.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Entries {

    public static void pointAt(File folder) throws IOException {
        Mute1Control.getInstance().file = entry(folder, "MUTE1");
        Mute2Control.getInstance().file = entry(folder, "MUTE2");
        RlControl.getInstance().file = entry(folder, "RL_ONOFF");
    }

    private static File entry(File folder, String name) throws IOException {
        File file = new File(folder, name);
        file.createNewFile();
        return file;
    }

    public static String read(File folder, String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }
}
