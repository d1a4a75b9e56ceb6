/*
 * Loads the native pt2314 library on construction, then exposes its open and audioSwtich native
 * calls.
 */
package com.cyratra.music.utils;

public class Pt2314 {

    public Pt2314(){
        initLibrary();
    }

    private void initLibrary(){
        System.loadLibrary("pt2314");
    }

    public native int open(int enable);

    public native int audioSwtich(int input, int gain, int vl, int vr);
}
