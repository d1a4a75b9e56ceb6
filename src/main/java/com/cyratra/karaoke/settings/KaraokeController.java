/*
 * Switches karaoke mode on and off by driving the mute and RlControl devices, the music player and
 * the serial port through one shared instance. open() and close() only set the running flag and
 * queue numbered messages on a Handler, which performs each hardware step after a delay, so the
 * steps run in time order rather than call order; close() drops the open steps still queued. The
 * context passed to the first getInstance call is kept for toasts and broadcasts, and a MainActivity
 * passed later takes its place, so stored slider values are pushed back to the screen shown now.
 */
package com.cyratra.karaoke.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyratra.karaoke.MainActivity;
import com.cyratra.karaoke.R;
import com.cyratra.music.utils.MusicControl;
import com.cyratra.utils.Mute1Control;
import com.cyratra.utils.Mute2Control;
import com.cyratra.utils.RlControl;
import com.cyratra.utils.SerialPort;

public class KaraokeController {
    private static KaraokeController instance;
    private boolean running = false;
    private Context context = null;
    private PreferenceStore prefs;
    public boolean needsRefresh = false;

    private SerialPort serialPort;

    private KaraokeController(Context context) {
        this.context = context;
        musicControl = MusicControl.getInstance(context);
        rlControl = RlControl.getInstance();
        mute1Control = Mute1Control.getInstance();
        mute2Control = Mute2Control.getInstance();
        this.prefs = PreferenceStore.getInstance(context);
        this.serialPort = SerialPort.getInstance(context);
    }

    /**
     * Double-checked creation: the first caller's context is used, and of the contexts passed
     * later only a MainActivity replaces it.
     */
    public static KaraokeController getInstance(Context context) {
        if (instance == null) synchronized (KaraokeController.class) {
            if (instance == null) {
                instance = new KaraokeController(context);
            }
        }
        if (context instanceof MainActivity) {
            instance.context = context;
        }
        return instance;
    }

    private MusicControl musicControl;
    private RlControl rlControl;
    private Mute2Control mute2Control;
    private Mute1Control mute1Control;

    /**
     * Built without a Looper argument, so it is bound to the thread that first creates the
     * controller, and every step below runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mute1Control.disable();
                    mute2Control.disable();
                    break;
                case 2:
                    rlControl.disable();
                    break;
                case 3:
                    mute1Control.enable();
                    mute2Control.enable();
                    // Unmutes, then resends the stored command 1 value, defaulting to 1 as
                    // MainActivity does.
                    serialPort.send(1,prefs.getInt("01",1));
                    // the controller may have been created from a broadcast context
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).applySeekBarValues(prefs.getInt("06", 5),
                                prefs.getInt("07", 5),
                                prefs.getInt("08", 5),
                                prefs.getInt("09", 5),
                                prefs.getInt("0A", 5),
                                prefs.getInt("0C", 5),
                                prefs.getInt("0D", 5),
                                prefs.getInt("0B", 5)
                        );
                    }
                    break;
                case 4:
                    rlControl.enable();
                    break;
                case 5:
                    musicControl.send(2, 2);
                    serialPort.send(2, prefs.getInt("02", 0));
                    // Only toggles stored as 1 are resent; a stored 0 sends nothing for commands 3
                    // and 4.
                    if (prefs.getInt("03", 0) == 1) {
                        serialPort.send(3, 1);
                    }
                    if (prefs.getInt("04", 0) == 1) {
                        serialPort.send(4, 1);
                    }
                    break;
                case 6:
                    Intent intent = new Intent();
                    intent.setAction("music_intent.karaoke.open");
                    context.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    };

    public void open() {
        running = true;
        Toast.makeText(context, context.getResources().getString(R.string.open_karaoke_ing), Toast.LENGTH_SHORT).show();
        // Timeline after open: mute devices off at 0 ms, RlControl on at 100, music broadcast at
        // 500, command 2 and toggles at 1500, then unmute with command 1 and slider values at
        // 2000.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(4, 100);

        handler.sendEmptyMessageDelayed(6, 500);
        handler.sendEmptyMessageDelayed(5, 1500);
        handler.sendEmptyMessageDelayed(3, 2000);
        // Set immediately, before any queued step runs, so the next MainActivity resume resets the
        // list selection.
        needsRefresh = true;
    }

    public void close() {
        running = false;
        handler.removeCallbacksAndMessages(null);

        // RlControl is disabled 10 ms later, while the music command and the close broadcast go
        // out immediately.
        handler.sendEmptyMessageDelayed(2, 10);
        musicControl.send(3, 2);

        Intent intent = new Intent();
        intent.setAction("music_intent.karaoke.close");
        context.sendBroadcast(intent);
    }

    public boolean isRunning(){
        return running;
    }
}
