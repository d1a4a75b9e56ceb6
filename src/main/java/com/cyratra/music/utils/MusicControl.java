/*
 * The music player's audio switch, driven by KaraokeController through a lazily created
 * singleton. Creating it loads and opens the Pt2314 chip; send switches the chip to an input with
 * a gain, leaving both volume arguments at 0.
 */
package com.cyratra.music.utils;

import android.content.Context;

public class MusicControl {

    private static MusicControl instance;
    private Context context;
    private Pt2314 pt2314;

    private MusicControl(Context context) {
        this.context = context;
        pt2314 = new Pt2314();
        pt2314.open(1);
    }

    /**
     * Not synchronized; later calls return the first instance and ignore their context.
     */
    public static MusicControl getInstance(Context context) {
        if (instance == null) {
            instance = new MusicControl(context);
        }
        return instance;
    }

    public void send(int input, int gain) {
        pt2314.audioSwtich(input, gain, 0, 0);
    }
}
